/*
 * Stand-in for GrowingIO's VdsAgent (analytics agent, com.growingio.android.sdk). Tracking hooks do nothing;
 * the show* methods stand in for the show call they replace, so they show the toast, dialog or popup.
 */
package com.growingio.android.sdk.agent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;

/**
 * The show* methods pass their arguments unchanged to the matching show call on the toast, dialog,
 * fragment, builder or popup, and showAlertDialogBuilder returns the dialog that builder.show()
 * gives.
 */
public class VdsAgent {

	public static void onClick(Object thiz, View view) {
	}

	public static void onClick(Object thiz, DialogInterface dialog, int which) {
	}

	public static void onItemClick(Object thiz, AdapterView<?> parent, View view, int position, long id) {
	}

	public static void onItemSelected(Object thiz, AdapterView<?> parent, View view, int position, long id) {
	}

	public static void onGroupClick(Object thiz, ExpandableListView parent, View v, int groupPosition, long id) {
	}

	public static void onChildClick(Object thiz, ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
	}

	public static void onCheckedChanged(Object thiz, CompoundButton button, boolean isChecked) {
	}

	public static void onCheckedChanged(Object thiz, RadioGroup group, int checkedId) {
	}

	public static void onStopTrackingTouch(Object thiz, SeekBar seekBar) {
	}

	public static void onOptionsItemSelected(Object thiz, MenuItem item) {
	}

	public static void onFragmentResume(Fragment fragment) {
	}

	public static void onFragmentPause(Fragment fragment) {
	}

	public static void setFragmentUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
	}

	public static void showToast(Toast toast) {
		toast.show();
	}

	public static void showDialog(Dialog dialog) {
		dialog.show();
	}

	public static void showDialogFragment(DialogFragment fragment, FragmentManager manager, String tag) {
		fragment.show(manager, tag);
	}

	public static AlertDialog showAlertDialogBuilder(AlertDialog.Builder builder) {
		return builder.show();
	}

	public static void showAsDropDown(PopupWindow popup, View anchor) {
		popup.showAsDropDown(anchor);
	}

	public static void showAsDropDown(PopupWindow popup, View anchor, int xoff, int yoff) {
		popup.showAsDropDown(anchor, xoff, yoff);
	}

	public static void showAtLocation(PopupWindow popup, View parent, int gravity, int x, int y) {
		popup.showAtLocation(parent, gravity, x, y);
	}
}
