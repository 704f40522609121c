/*
 * Stand-in for the player library's control component (not served by any registry): only the
 * member this project uses. The controller hands it duration and position while a video plays.
 */
package com.dueeeke.videoplayer.controller;

public interface IControlComponent {
	void setProgress(int duration, int position);
}
