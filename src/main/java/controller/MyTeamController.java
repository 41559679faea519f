/*
 * Declares MyTeamController, an empty public class with no fields or methods.
 */
package controller;

public class MyTeamController {
}
