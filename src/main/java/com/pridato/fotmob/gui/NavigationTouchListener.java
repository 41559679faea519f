/*
 * Turns a touch sequence into a left or right swipe for an INavigationListener. onTouch records
 * the position on ACTION_DOWN, and GetNavigateEvent compares it with the ACTION_UP position.
 */
package com.pridato.fotmob.gui;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class NavigationTouchListener implements View.OnTouchListener {

	private float m_recordX;
	private float m_recordY;
	private long m_time;
	private INavigationListener m_navigationListener;
	
	public enum NavigationDirection {
		 UP,DOWN,RIGHT,LEFT
	}
	
	public NavigationTouchListener(INavigationListener listener)
	{
		super();
		m_navigationListener = listener;
	}

	/**
	 * Returns true only when a swipe was reported, so other touches are left for the view to
	 * handle.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		boolean res = false;
		Log.d("TOUCH","Touch event in listener class. " +event.getAction());
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			m_recordY = event.getY();
			m_recordX = event.getX();
		}
		NavigateEvent ev = GetNavigateEvent(event,m_recordX, m_recordY);
		if (ev != null)
		{
			m_navigationListener.OnNavigate(ev.Direction);
			res = true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			m_recordX = 0;
			m_recordY = 0;
		}
		return res; 
	}
	
	/**
	 * Example: down at x=100, up at x=200 with y changed by 10 gives deltaX=100, so LEFT; a change
	 * of -60 gives RIGHT. Only LEFT and RIGHT are produced.
	 */
	static public NavigateEvent GetNavigateEvent(MotionEvent event,float prevX, float prevY) {
		float deltaY = event.getY() - prevY;
		float deltaX = event.getX() - prevX;
		Log.i("NavigateEvent","TOUCH deltaX: " + deltaX) ;
		Log.d("NavigateEvent","DeltaY="+String.valueOf(deltaY));
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float dy = event.getY();
			float dx = event.getX();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// A mostly horizontal swipe of more than 50 pixels navigates
			if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(deltaY) < 80) {
				Log.i("FotMob","TOUCH down: " + String.valueOf(event.getY()));
				if (deltaX > 50) {
					return new NavigateEvent(NavigationDirection.LEFT);
				} else {
					if (deltaX < -50) {
						return new NavigateEvent(NavigationDirection.RIGHT);
					}
				}
			}
		}
		return null;
	}
	
	public interface INavigationListener {

	void OnNavigate(NavigationDirection direction);
}
}
