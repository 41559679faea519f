package com.pridato.io;

import com.pridato.data.SumoReturn;

/**
 * Result of AsyncVideo: the video lookup, with the programme id and match start it was made for.
 */
public class AsyncVideoCompletedArgs {
	public SumoReturn sumoReturn;
	public String progId;
	public String matchDate;
}
