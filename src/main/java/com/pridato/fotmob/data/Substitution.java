package com.pridato.fotmob.data;

/**
 * A substitution; WebMessageParser fills PlayerIn and PlayerOut with Player.
 */
public class Substitution extends com.pridato.data.Substitution {
}
