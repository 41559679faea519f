/*
 * Callback payload for match facts, which adds the parsed match to the shared callback fields.
 */
package com.pridato.tv2api;

import com.pridato.data.Match;

public class MatchFactEventArgs extends CallbackArgs 
{
    public Match match;
}
