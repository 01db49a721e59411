/*
 * Builds the per-account settings screen from one of two XML preference resources, chosen by
 * whether AUIDServiceMgr reports UID mode, and loads each preference with the account's current
 * values. onCreate needs a live AppManager.aliwwInstance with a current contact, because that
 * contact names the SharedPreferences file the screen reads and writes. Checkbox changes go
 * through onPreferenceChange, which shows a toast. The three list preferences get their own
 * listeners, which rewrite the summary and store the value themselves. Deleting all messages is
 * confirmed in a dialog before AppManager is asked to do it.
 */
package com.dradetor.mobileim.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.Toast;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.model.AppManager;
import com.dradetor.mobileim.util.AUIDServiceMgr;
import com.dradetor.mobileim.util.AliPreferenceActivity;
import com.dradetor.mobileim.util.DES;
import com.dradetor.mobileim.util.NotifyManager;
import com.dradetor.mobileim.widget.ACheckBoxPreference;
import com.dradetor.mobileim.widget.AListPreference;
import com.dradetor.mobileim.widget.ATitlePreference;
import com.dradetor.mobileim.widget.AlertDialog;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class Setting extends AliPreferenceActivity implements Preference.OnPreferenceChangeListener, View.OnClickListener {

    public static final String SHARED_PREFS_DIR = "/data/data/com.dradetor.mobileim/shared_prefs/";
    public static final String PREFS_NAME = "com.aliyun.mobile.aliww_preferences";
    public static final String PREFS_SUFFIX = ".xml";
    private ATitlePreference titlePreference;

    /**
     * Acts only on the delete-all preference and reports the click as handled; any other
     * preference returns false so default handling still applies. Deletion runs only from the
     * positive button; the negative button has no listener, so cancelling just closes the dialog.
     */
    Preference.OnPreferenceClickListener deleteAllClickListener = new Preference.OnPreferenceClickListener() {
        public boolean onPreferenceClick(Preference preference) {
            boolean handled = false;
            if (preference == deleteAllPreference) {
            	AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                builder.setMessage(R.string.SDeleteMsgWarning);
                builder.setPositiveButton(R.string.CYes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {			
			              AppManager.aliwwInstance.deleteAllMsg();
					}
				});
				builder.setNegativeButton(R.string.CCancle, null);
				builder.create().show();
                handled = true;
            }
            return handled;
        }
    };
    
    /**
     * Asks the output channel to take in.size() bytes starting at position 0 of the input channel.
     * Returns true when no exception is thrown and false when either file cannot be opened or the
     * transfer throws an IOException; try-with-resources closes both channels in either case.
     */
    public static boolean copyFile(String from, String to) {
        try (FileChannel in = new FileInputStream(from).getChannel();
            FileChannel out = new FileOutputStream(to).getChannel()) {
            out.transferFrom(in, 0L, in.size());
            return true;
        } catch (IOException ex) {}
        return false;
    }
	
	Preference deleteAllPreference;
	Preference placeholderPreference;
	private ACheckBoxPreference soundNoticePreference;
	private ACheckBoxPreference shakeNoticePreference;
	
	AListPreference verifyTypePreference;
	AListPreference messageShowTypePreference;
	AListPreference backOperationPreference;
	
	String contactId;
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no app instance there is no account to read settings for, so the activity finishes
        // before any preference is inflated.
        if (AppManager.aliwwInstance == null) {
        	finish();
        	return;
        }
        
        contactId = AppManager.aliwwInstance.getmCurrentAccount().contact;
        
        // A null contact would throw in getBytes below, so a missing contact also ends the
        // activity.
        if(contactId == null) {
        	finish();
        	return;
        }
    	
        // Preferences are stored per account
        String accountPrefsName = "T" + DES.encrypt(contactId.getBytes());
        // The name is set before addPreferencesFromResource so that the inflated preferences load
        // and persist their values in this account's file rather than the default one.
        getPreferenceManager().setSharedPreferencesName(accountPrefsName);
        if(AUIDServiceMgr.isUidMode())
        {
        	addPreferencesFromResource(R.xml.preferences_uid);
        }
        else
        {
        	addPreferencesFromResource(R.xml.preferences);
        }        

        PreferenceScreen prefSet = getPreferenceScreen();
        
        // These keys must exist with these widget types in both XML resources, or the casts and
        // listener calls here throw.
        soundNoticePreference = (ACheckBoxPreference) prefSet.findPreference("Sound_Notice");
        soundNoticePreference.setOnPreferenceChangeListener(this);
        shakeNoticePreference = (ACheckBoxPreference) prefSet.findPreference("Shake_Notice");
        shakeNoticePreference.setOnPreferenceChangeListener(this);
        
        verifyTypePreference = (AListPreference) prefSet.findPreference("Verify_Type");
        verifyTypePreference.setOnPreferenceChangeListener(this);
        verifyTypePreference.setEntries(R.array.verify_type_strings);
        verifyTypePreference.setEntryValues(R.array.verify_type_values);
        // The verify type is used directly as a zero-based index, so a stored 1 selects the second
        // entry for both summary and value.
        int index = AppManager.aliwwInstance.mSettingMgr.getVerifyType();
        verifyTypePreference.setSummary(verifyTypePreference.getEntries()[index]);
        verifyTypePreference.setValue(verifyTypePreference.getEntryValues()[index].toString());
        // A preference holds one change listener, so this replaces the one set just above.
        // Returning false stops the framework from applying the value, which the listener has
        // already stored with setValue; the zero-based index is also passed to AppManager.
        verifyTypePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String value = newValue.toString();
				int index = verifyTypePreference.findIndexOfValue(value);
		        verifyTypePreference.setSummary(verifyTypePreference.getEntries()[index]);
		        verifyTypePreference.setValue(value);
		        
		        AppManager.aliwwInstance.setVerifyType(index);
				return false;
			}
		});        
        
        messageShowTypePreference = (AListPreference) prefSet.findPreference("Message_Show_Type");
        messageShowTypePreference.setOnPreferenceChangeListener(this);
        messageShowTypePreference.setEntries(R.array.message_show_type_strings);
        messageShowTypePreference.setEntryValues(R.array.message_show_type_values);
        // The stored message show type counts from 1, so 1 maps to entry 0 and 3 to entry 2.
        index = AppManager.aliwwInstance.mSettingMgr.getMessageShowType() - 1;
        messageShowTypePreference.setSummary(messageShowTypePreference.getEntries()[index]);
        messageShowTypePreference.setValue(messageShowTypePreference.getEntryValues()[index].toString());
        messageShowTypePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			// Updates the summary and stores the value itself, then returns false so the framework
			// does not apply the change a second time.
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String value = newValue.toString();
				int index = messageShowTypePreference.findIndexOfValue(value);
		        messageShowTypePreference.setSummary(messageShowTypePreference.getEntries()[index]);				
		        messageShowTypePreference.setValue(value);
				return false;
			}
		});        
        
        backOperationPreference = (AListPreference) prefSet.findPreference("Back_Operation");
        backOperationPreference.setOnPreferenceChangeListener(this);
        backOperationPreference.setEntries(R.array.back_operation_strings);
        backOperationPreference.setEntryValues(R.array.back_operation_values);
        // The back operation also counts from 1. A stored value of 0 or less gives a negative
        // index, and then the summary and value from the XML are left unchanged.
        index = AppManager.aliwwInstance.mSettingMgr.getBackOperation() - 1;
        if(index >= 0) {
	        backOperationPreference.setSummary(backOperationPreference.getEntries()[index]);				
	        backOperationPreference.setValue(backOperationPreference.getEntryValues()[index].toString());
        }
        backOperationPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String value = newValue.toString();
				int index = backOperationPreference.findIndexOfValue(value);
		        backOperationPreference.setSummary(backOperationPreference.getEntries()[index]);				
		        backOperationPreference.setValue(value);
				return false;
			}
		});
               
        deleteAllPreference = prefSet.findPreference("Delete_All_Msg");
        deleteAllPreference
                .setOnPreferenceClickListener(deleteAllClickListener);

        // The title row's back control reports to onClick, which closes the screen.
        titlePreference = (ATitlePreference) prefSet.findPreference("Title");
        titlePreference.setOnBackClickListener(this);
    }
    
    protected void onStart() {
        super.onStart();
    }   
    
    
    protected void onStop() {
        super.onStop();
    }      
    
    private void initPreferences() {
    	initActivity();
    }
    
    
	protected void onDestroy() {
		super.onDestroy();
	}	

	public Toast toast;
	/**
	 * Sound and shake checkboxes return true so the new state is saved, and any other checkbox is
	 * rejected. Any exception, such as a failed cast or a non-numeric list value, is caught and
	 * ends in the final false, which rejects the change.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		try{
	        if (preference instanceof CheckBoxPreference) {
	            boolean newValueBool = ((Boolean) newValue).booleanValue();
	            String title = null;

	            if (preference == soundNoticePreference) {
	            	title = getString(R.string.SettingSound);
	            } else if (preference == shakeNoticePreference) {
	            	title = getString(R.string.SettingShake);
	            } else {
	            	return false;
	            }

	            // The toast is the setting's title followed by the open or close text, depending
	            // on the new state.
	            title += newValueBool ? getString(R.string.SettingOpen) : getString(R.string.SettingClose);
	            NotifyManager.showToast(title);
           
	            return true;
	        } 
	        else if (preference instanceof AListPreference) {
	        	String newValueStr = (String) newValue;
	        	AListPreference listPreference = (AListPreference)preference;
	        	// A verify type change reaching this listener is parsed as an integer and passed
	        	// to AppManager. A message show type change is accepted without further work, and
	        	// any other list preference is rejected.
	        	if(listPreference == verifyTypePreference) {
	        		AppManager.aliwwInstance.setVerifyType(Integer.valueOf(newValueStr));
	    		}else if(listPreference == messageShowTypePreference) {
	    			return true;
	    		}
	        	else {
	        		return false;
	        	}
	        	return true;
	        }
		}catch(Exception e) {
			e.printStackTrace();
		}
        return false;
    }

    /**
     * Only the title back control registers this listener, so any click finishes the activity.
     */
    public void onClick(View view) {
    	finish();
    }
    
}
