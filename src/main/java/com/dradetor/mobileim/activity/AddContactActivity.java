/*
 * Lets the user add a contact by choosing an account type and typing a user name. The account type
 * picked in the dialog, plus the trimmed, lower-cased name, forms the contact id. The add button
 * stays disabled while the name field is blank. A click checks the shared user list and the
 * current account before asking the service to add the friend.
 */
package com.dradetor.mobileim.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.model.AppManager;
import com.dradetor.mobileim.model.ContactModel;
import com.dradetor.mobileim.model.GroupModel;
import com.dradetor.mobileim.util.AliActivityEx;
import com.dradetor.mobileim.util.NotifyManager;
import com.dradetor.mobileim.widget.AlertDialog;
import com.dradetor.mobileim.xml.AccountType;

public class AddContactActivity extends AliActivityEx {

	ImageButton accountTypeButton;
	EditText userNameEdit;
	Button addButton;
	TextView accountTypeText;
	/**
	 * The account type whose prefix is joined to the typed name; it starts as the first entry of
	 * AccountType.types.
	 */
	AccountType accountType;
	/**
	 * Index of the chosen account type, passed back to the dialog so the current choice shows as
	 * checked.
	 */
	int selectedAccountIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_contact);
		this.initTitleBar();
		setupViews();
	}

	private void setupViews() {
		titleBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AddContactActivity.this.finish();
			}
		});

		titleTextView.setText(R.string.Add_Contact_Title_Text);

		accountTypeButton = (ImageButton) findViewById(R.id.login_account_type_imagebutton);
		accountTypeText = (TextView) findViewById(R.id.login_account_type_textview);
		// Caps the shown account type name at 20 characters.
		accountTypeText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		accountTypeText.setText(((AccountType) AccountType.types.get(0)).name);
		accountType = (AccountType) AccountType.types.get(0);
		accountTypeButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(AddContactActivity.this);
				builder.setTitle(R.string.strSelectAccountType);
				ArrayAdapter<AccountType> adapter = new ArrayAdapter<AccountType>(AddContactActivity.this,
						android.R.layout.simple_spinner_dropdown_item, AccountType.types);
				// Picking an entry updates the index, the label and accountType together, so the
				// three never disagree.
				builder.setSingleChoiceItems(adapter, selectedAccountIndex, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						selectedAccountIndex = which;
						AccountType selectedType = (AccountType) AccountType.types.get(which);
						accountTypeText.setText(selectedType.name);
						accountType = selectedType;
						dialog.dismiss();
					}
				});
				// The positive button is labelled as cancel and has no listener, so it only closes
				// the dialog without changing the selection.
				builder.setPositiveButton(R.string.CCancle, null);
				AlertDialog accountTypeDialog = builder.create();
				accountTypeDialog.show();
			}
		});

		addButton = (Button) this.findViewById(R.id.add_contact_button);
		addButton.setEnabled(false);
		// This colour int marks the disabled state; -13224394 is used when the button is enabled.
		addButton.setTextColor(-7303024);

		userNameEdit = (EditText) this.findViewById(R.id.login_user_name_edittext);

		userNameEdit.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

				if (addButton == null)
					return;

				// A name made only of spaces counts as empty, so whitespace alone never enables
				// the button.
				if (userNameEdit.getText().toString().trim().length() < 1) {
					addButton.setEnabled(false);
					addButton.setTextColor(-7303024);
				} else {
					addButton.setEnabled(true);
					addButton.setTextColor(-13224394);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

		});

		// The watcher fires only on later edits, so the starting state of the button is set here
		// once.
		if (userNameEdit.getText().toString().trim().length() < 1) {
			addButton.setEnabled(false);
			addButton.setTextColor(-7303024);
		} else {
			addButton.setEnabled(true);
			addButton.setTextColor(-13224394);
		}

		this.addButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Names are compared in lower case, so "Bob" and "bob" give the same contact id.
				String userName = userNameEdit.getText().toString().trim().toLowerCase();
				if (userName == null || userName.length() == 0)
					return;

				if (AppManager.aliwwInstance == null) {
					return;
				}
				// The contact id is the type prefix followed by the name, so a prefix "ab" and
				// input " Bob " give "abbob".
				String newContact = accountType.prefix + userName;
				ContactModel user = AppManager.aliwwInstance.mUsers.getUser(newContact);
				// A known contact is refused when already in a friend group and not blacklisted,
				// or when blacklisted; a known stranger falls through to the add.
				if (user != null) {
					if (!user.isBlack && GroupModel.isFriendGroup(user.groupId)) {
						NotifyManager.showMessage(getString(R.string.DAConnotAddInfo));
						return;
					} else if (user.isBlack) {
						NotifyManager.showMessage(getString(R.string.LCannotAddBlack));
						return;
					}
				} else {
					// Only an unknown id is checked against the signed-in account, which blocks
					// adding yourself.
					if (newContact.equals(AppManager.aliwwInstance.getmCurrentAccount().contact)) {
						NotifyManager.showMessage(getString(R.string.DACannotAddSelf));
						return;
					}
				}

				// Without the service helper nothing is sent and the screen stays open.
				if (AppManager.aliwwInstance.mAliwwServiceUtil != null) {
					AppManager.aliwwInstance.mAliwwServiceUtil.addFriend(newContact);
					AddContactActivity.this.finish();
				}
			}
		});
	}
}
