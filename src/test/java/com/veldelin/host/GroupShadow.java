package com.veldelin.host;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;

/** Host fix: the current child of an ActivityGroup is the one its LocalActivityManager holds. */
@Implements(ActivityGroup.class)
public class GroupShadow extends ShadowActivityGroup {
	@RealObject
	private ActivityGroup realGroup;

	@Implementation
	@Override
	protected Activity getCurrentActivity() {
		Activity current = super.getCurrentActivity();
		return current != null ? current : realGroup.getLocalActivityManager().getCurrentActivity();
	}
}
