package com.dradetor.mobileim.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.listener.LoginStatusListener;
import com.dradetor.mobileim.model.Account;
import com.dradetor.mobileim.model.AccountManager;
import com.dradetor.mobileim.model.AppManager;
import com.dradetor.mobileim.model.RecentAccountsManager;
import com.dradetor.mobileim.util.AliActivityEx;
import com.dradetor.mobileim.util.UIHelper;
import com.dradetor.mobileim.util.UpdateUtil;
import com.dradetor.mobileim.widget.AlertDialog;
import com.dradetor.mobileim.widget.ProgressDialog;
import com.dradetor.mobileim.xml.AccountType;

import java.util.ArrayList;

/**
 * The launcher: account type, user name (or one of the recent accounts) and password. An empty
 * user name or password is refused here, a failed login shows its reason, and a login that
 * succeeds opens the main screen. The extra "point_send_from" (a full contact id) names the
 * account to fill in. The options menu checks for a new version.
 */
public class LoginActivity extends AliActivityEx implements LoginStatusListener {
	/**
	 * The accounts that logged in, the latest last.
	 */
	private static RecentAccountsManager recentAccounts = new RecentAccountsManager();

	TextView accountTypeText;
	EditText userNameEdit;
	EditText passwordEdit;
	AccountType accountType;
	int selectedAccountIndex = 0;
	private Account loginAccount;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance(this);
		setContentView(R.layout.login);
		initTitleBar();
		titleTextView.setText(R.string.Login_Title_Text);
		titleBackButton.setVisibility(View.GONE);

		accountTypeText = (TextView) findViewById(R.id.login_account_type_textview);
		userNameEdit = (EditText) findViewById(R.id.login_user_name_edittext);
		passwordEdit = (EditText) findViewById(R.id.login_password_edittext);
		setAccountType(0);

		findViewById(R.id.login_account_type_imagebutton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAccountTypes();
			}
		});
		findViewById(R.id.login_recent_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showRecentAccounts();
			}
		});
		findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});

		String from = getIntent().getStringExtra("point_send_from");
		if (from != null && from.length() > 8 && AccountType.getAccountType(from.substring(0, 8)) != null) {
			fillAccount(new Account(from));
		} else if (recentAccounts.getLastAccount() != null) {
			fillAccount(recentAccounts.getLastAccount());
		}
	}

	private void setAccountType(int index) {
		selectedAccountIndex = index;
		accountType = (AccountType) AccountType.types.get(index);
		accountTypeText.setText(accountType.name);
	}

	/**
	 * Fills in the account's type and name, and its password when one was kept.
	 */
	void fillAccount(Account account) {
		// Looked up by prefix: the types are loaded anew with each AppManager.
		setAccountType(AccountType.types.indexOf(AccountType.getAccountType(account.getContactType().prefix)));
		userNameEdit.setText(account.getAccountShowText().accountName);
		passwordEdit.setText(account.isPwdSaved ? account.password : "");
	}

	private void showAccountTypes() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.strSelectAccountType);
		ArrayAdapter<AccountType> adapter = new ArrayAdapter<AccountType>(this,
				android.R.layout.simple_spinner_dropdown_item, AccountType.types);
		builder.setSingleChoiceItems(adapter, selectedAccountIndex, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				setAccountType(which);
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(R.string.CCancle, null);
		builder.create().show();
	}

	/**
	 * The recent accounts, the latest first, each as its show text.
	 */
	private void showRecentAccounts() {
		final ArrayList accounts = new ArrayList(recentAccounts.getRecentAccounts());
		if (accounts.isEmpty()) {
			showMessage(getString(R.string.Login_Recent_Empty));
			return;
		}
		java.util.Collections.reverse(accounts);
		ArrayList texts = new ArrayList();
		for (int i = 0; i < accounts.size(); i++) {
			texts.add(((Account) accounts.get(i)).getAccountShowText());
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.Login_Recent_Title);
		builder.setSingleChoiceItems(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, texts), -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						fillAccount((Account) accounts.get(which));
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.CCancle, null);
		builder.create().show();
	}

	private void showMessage(String message) {
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.CYes, null).create().show();
	}

	void login() {
		String userName = userNameEdit.getText().toString().trim();
		if (userName.length() == 0) {
			showMessage(getString(R.string.Login_Empty_User_Name));
			return;
		}
		Account account = new Account(accountType.prefix + userName);
		account.password = passwordEdit.getText().toString();
		if (!account.isCanLogin()) {
			showMessage(getString(R.string.Login_Empty_Password));
			return;
		}
		loginAccount = account;
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.Login_Progress));
		progressDialog.setCancelable(false);
		progressDialog.show();
		AppManager.aliwwInstance.setLoginStatusListener(this);
		AppManager.aliwwInstance.login(account);
	}

	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void onLoginSucceeded(String nodeKey, int errCode) {
		dismissProgress();
		AppManager.aliwwInstance.setLoginStatusListener(null);
		// The account moves to the end of the recent ones.
		ArrayList accounts = recentAccounts.getRecentAccounts();
		for (int i = accounts.size() - 1; i >= 0; i--) {
			if (((Account) accounts.get(i)).contact.equals(loginAccount.contact)) {
				accounts.remove(i);
			}
		}
		accounts.add(loginAccount);
		UIHelper.openMainActivity(this, true);
	}

	public void onLoginFailed(String nodeKey, int errCode) {
		dismissProgress();
		AppManager.aliwwInstance.setLoginStatusListener(null);
		showMessage(AccountManager.getLoginErrorText(errCode));
	}

	public void onLoginStatusChanged(String nodeKey, int lastState) {
	}

	@Override
	protected void onDestroy() {
		dismissProgress();
		if (AppManager.aliwwInstance != null && AppManager.aliwwInstance.getLoginStatusListener() == this) {
			AppManager.aliwwInstance.setLoginStatusListener(null);
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		UIHelper.addMenuItem(menu, R.id.menu_update, R.string.Login_Menu_Update, R.drawable.login_menu_update, this);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_update) {
			new UpdateUtil(this).startUpdate();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
