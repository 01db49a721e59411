package com.dradetor.mobileim.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The app's alert dialog: the framework's, built by its own Builder, whose single-choice list is a
 * ListView set as the dialog's view.
 */
public class AlertDialog extends android.app.AlertDialog {

	/**
	 * Light, like the app's theme, so that views inflated with the screen's context (dark text)
	 * read well on it.
	 */
	protected AlertDialog(Context context) {
		super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
	}

	public static class Builder {
		private Context context;
		private CharSequence title;
		private int iconResId;
		private CharSequence message;
		private View view;
		private int[] viewSpacing;
		private CharSequence positiveText;
		private DialogInterface.OnClickListener positiveListener;
		private CharSequence negativeText;
		private DialogInterface.OnClickListener negativeListener;
		private boolean cancelable = true;
		private DialogInterface.OnDismissListener dismissListener;
		private ListAdapter items;
		private int checkedItem = -1;
		private DialogInterface.OnClickListener itemListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int titleResId) {
			title = context.getText(titleResId);
			return this;
		}

		public Builder setIcon(int iconResId) {
			this.iconResId = iconResId;
			return this;
		}

		public Builder setMessage(int messageResId) {
			message = context.getText(messageResId);
			return this;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		/**
		 * The view fills the dialog's body, with the given spacing in pixels around it.
		 */
		public Builder setView(View view, int left, int top, int right, int bottom) {
			this.view = view;
			viewSpacing = new int[] { left, top, right, bottom };
			return this;
		}

		public Builder setPositiveButton(int textResId, DialogInterface.OnClickListener listener) {
			positiveText = context.getText(textResId);
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textResId, DialogInterface.OnClickListener listener) {
			negativeText = context.getText(textResId);
			negativeListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
			dismissListener = listener;
			return this;
		}

		/**
		 * A list of the adapter's rows with checkedItem checked; a tap calls listener with the
		 * row's index and leaves the dialog open (the listener dismisses it if it wants).
		 */
		public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem,
				DialogInterface.OnClickListener listener) {
			items = adapter;
			this.checkedItem = checkedItem;
			itemListener = listener;
			return this;
		}

		/**
		 * A button's tap calls its listener (none: nothing) and then dismisses the dialog.
		 */
		public AlertDialog create() {
			final AlertDialog dialog = new AlertDialog(context);
			if (title != null) {
				dialog.setTitle(title);
			}
			if (iconResId != 0) {
				dialog.setIcon(iconResId);
			}
			if (message != null) {
				dialog.setMessage(message);
			}
			if (items != null) {
				ListView list = new ListView(context);
				list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				list.setAdapter(items);
				if (checkedItem >= 0) {
					list.setItemChecked(checkedItem, true);
				}
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						if (itemListener != null) {
							itemListener.onClick(dialog, position);
						}
					}
				});
				dialog.setView(list);
			} else if (view != null) {
				dialog.setView(view, viewSpacing[0], viewSpacing[1], viewSpacing[2], viewSpacing[3]);
			}
			if (positiveText != null) {
				dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
			}
			if (negativeText != null) {
				dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
			}
			dialog.setCancelable(cancelable);
			if (dismissListener != null) {
				dialog.setOnDismissListener(dismissListener);
			}
			return dialog;
		}
	}
}
