/*
 * Stand-in for the player library's controller (not served by any registry): it keeps the control
 * components and hands them the player's progress. No rendering.
 */
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.LinkedHashSet;
import java.util.Set;

public class BaseVideoController extends FrameLayout {
	private final Set<IControlComponent> components = new LinkedHashSet<>();

	public BaseVideoController(Context context) {
		super(context);
	}

	/** isPrivate: the component has no view to add to the controller. */
	public void addControlComponent(IControlComponent component, boolean isPrivate) {
		// Ignores isPrivate and adds no view, unlike the library's controller.
		components.add(component);
	}

	public void removeAllControlComponent() {
		components.clear();
	}

	public void setProgress(int duration, int position) {
		for (IControlComponent component : components) {
			component.setProgress(duration, position);
		}
	}
}
