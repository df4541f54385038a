/*
 * One listener type lets a settings screen react to both kinds of control.
 */
package com.lanrator.SettingElemnets;

/**
 * Told of a control's new state: a Radio's tap or a ComboControl's chosen index.
 */
public interface EventController {
	void OnChanged(int newstatus);
}
