/*
 * Shows the splash screen and, using the current Wi-Fi SSID, records whether the phone is joined
 * to a device access point. An SSID starting with GW_IPC_ sets the static isGwIpcDevice flag and
 * installs fixed values as the active contact and current account. It then schedules a delayed
 * message to LogoHandler and sends logs by mail with credentials decoded from AccountConfig.
 */
package com.landalia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.conring.R;
import com.landalia.entity.ContactInfo;
import com.landalia.global.AccountConfig;
import com.landalia.global.ContactManager;
import com.landalia.global.GlobalSettings;
import com.landalia.global.MyApp;
import com.landalia.utils.SettingsUtils;
import com.p2p.core.utils.ByteUtils;
import com.logreport.mail.sender.LogMailer;

public class LogoActivity extends BaseActivity
{
	Handler delayHandler;
	/**
	 * Static, so one handler is shared by every instance of this activity.
	 */
	private static Handler callbackHandler = new Handler(new LogoHandlerCallback());
	static boolean isGwIpcDevice = false;

	/**
	 * Sets the shared flag and always returns true, which lets a caller do so inside an
	 * expression.
	 */
	static boolean markGwIpcDevice()
	{
		isGwIpcDevice = true;
		return true;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
		String dev = SettingsUtils.getCurrentSsid();


		// An empty SSID skips all classification, so isGwIpcDevice keeps its previous value.
		if(dev.length() > 0)
		{
			// the SSID may be wrapped in quotes
			if (dev.charAt(0) == '"')
			{
				// Drops the first and last characters, for example "GW_IPC_123" in quotes becomes
				// GW_IPC_123.
				dev = dev.substring(1, dev.length() - 1);
			}
				
			isGwIpcDevice = false;
			if(dev.startsWith("GW_IPC_"))
			{
				String deviceId = dev.substring(7, dev.length());				
				
				// The active contact is reused if one exists and created otherwise; its session
				// fields are overwritten, saved, and then read back to set the current account.
				ContactInfo c = ContactManager.getActiveInfo(MyApp.instance);
				if(c == null){
					c = new ContactInfo();
				}
				c.accountId = "0517401";
				c.sessionKey = "0";
				c.verifyCode = "0";
				c.sessionId = "0";
				ContactManager.setActiveInfo(MyApp.instance, c);
				GlobalSettings.currentAccountId = ContactManager.getActiveInfo(MyApp.instance).accountId;
				
				isGwIpcDevice = true;
			}
			else
			{
				isGwIpcDevice = false;
			}
		}

        // LogoHandler receives message 17 after 2000 ms, which keeps the splash screen up until
        // then.
        delayHandler = new LogoHandler(this);
        Message m = new Message();
        m.what = 17;
        delayHandler.sendMessageDelayed(m,2000);
        
       	String mailusername = null;
       	String mailpwd = null;
       	// Each decoded value is cut at its first '#'. If a non-empty value has no '#', indexOf
       	// returns -1 and substring throws, and the catch returns before any mail is sent.
       	try{
       		mailusername = new String(ByteUtils.decode(AccountConfig.encodedMailUser, 1));
       		mailpwd = new String(ByteUtils.decode(AccountConfig.encodedMailPassword, 1));
       		if(!mailusername.equals("")){
               	mailusername = mailusername.substring(0, mailusername.indexOf("#"));
            }
            if(!mailpwd.equals("")){
               	mailpwd = mailpwd.substring(0, mailpwd.indexOf("#"));
            }
       	}catch(Exception e){
       		return;
       	}
        
       	// The username serves as both sender and login.
       	LogMailer.getInstance().sendLogs("smtp.exmail.qq.com", 
        									mailusername, 
        									mailusername, 
        									mailpwd, 
        									"vendor##vendor##vendor", 
        									AccountConfig.mailSubject, 
        									AccountConfig.mailContent);
    	   
    }



	@Override
	public final int getPageId()
	{
		return 0;
	}
}
