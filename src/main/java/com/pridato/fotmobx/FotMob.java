/*
 * Launcher entry class; all its behaviour comes from SplashScreen.
 */
package com.pridato.fotmobx;

import com.pridato.fotmob.gui.SplashScreen;

public class FotMob extends SplashScreen {
}
