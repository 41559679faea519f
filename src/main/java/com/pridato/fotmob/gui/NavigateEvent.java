package com.pridato.fotmob.gui;

/**
 * A recognised swipe, as NavigationTouchListener reports it.
 */
public class NavigateEvent {
	public NavigationTouchListener.NavigationDirection Direction;

	public NavigateEvent(NavigationTouchListener.NavigationDirection direction) {
		Direction = direction;
	}
}
