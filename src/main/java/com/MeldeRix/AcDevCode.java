/*
 * Shows and edits one device channel's video encoding settings for a main and a sub stream.
 * onCreate reads the channel number and device id from the intent, then getData fetches the
 * settings on a worker thread through the application's PlayerClient. Worker threads report back
 * to the main thread as Message codes on handler, which stores the returned DevCodeInfo and calls
 * initeData to fill the text views. Each settings row opens a single-choice dialog that writes the
 * pick straight into devCodeInfo for the stream chosen by CurrentStream, then redraws. Nothing
 * reaches the device until the menu button calls sendData, which posts every main and sub field
 * back and closes the screen on success.
 */
package com.MeldeRix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.MeldeRix.entity.DevCodeInfo;
import com.MeldeRix.entity.DevCodeInfoRet;
import com.MeldeRix.entity.Show;
import com.MeldeRix.ui.component.ShowProgress;
import com.Player.Core.PlayerClient;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kr.co.com.MeldeRix.R;

public class AcDevCode extends Activity implements View.OnClickListener {

	public TextView titleName, tvCh, tv_stream, tv_resolution, tv_frame, tv_image_quality, tv_audio;
	
	/**
	 * Null until a GET_OK message arrives, so every dialog and sendData check it first. Dialogs
	 * change its fields in place, so sendData sends the edited values.
	 */
	DevCodeInfo devCodeInfo;
	public String deviceName;
	private String deviceId;
	private ShowProgress progressDialog;
	/**
	 * StreamArray is indexed by CurrentStream, ResolutionArray and QualityArray by a 1-based code
	 * minus one, and AudioArray directly by the 0/1 enable flag.
	 */
	String[] ResolutionArray, AudioArray, QualityArray, StreamArray;
	/**
	 * The channel index from the intent; the same value is passed to both getData and sendData.
	 */
	private int iChNo;
	/**
	 * The activity itself, kept so the handler can show toasts.
	 */
	Activity con;

	private AppMain appMain;
	
	public final int
    	NPC_D_MON_CSD_VEDIO_RESOLUTION_1080P = 1, 
    	NPC_D_MON_CSD_VEDIO_RESOLUTION_720P = 2, 
    	NPC_D_MON_CSD_VEDIO_RESOLUTION_D1 = 3, 
    	NPC_D_MON_CSD_VEDIO_RESOLUTION_HD1 = 4,  
    	NPC_D_MON_CSD_VEDIO_RESOLUTION_BCIF = 5, 
    	NPC_D_MON_CSD_VEDIO_RESOLUTION_CIF = 6,
    	NPC_D_MON_CSD_VEDIO_RESOLUTION_QCIF =7, 
    	NPC_D_MON_CSD_VEDIO_RESOLUTION_VGA = 8,
    	NPC_D_MON_CSD_VEDIO_RESOLUTION_QVGA = 9,
    	NPC_D_MON_CSD_VEDIO_RESOLUTION_SVCD = 10,
    	NPC_D_MON_CSD_VEDIO_RESOLUTION_QQVGA = 11, 
    	NPC_D_MON_CSD_VEDIO_RESOLUTION_SXVGA = 12, 
    	NPC_D_MON_CSD_VEDIO_RESOLUTION_UXGA = 13, 
    	NPC_D_MON_CSD_VEDIO_RESOLUTION_960H = 14,
    	NPC_D_MON_CSD_VEDIO_RESOLUTION_960P = 15,
    	NPC_D_MON_CSD_VEDIO_RESOLUTION_3M = 16,
    	NPC_D_MON_CSD_VEDIO_RESOLUTION_4M = 17,
    	NPC_D_MON_CSD_VEDIO_RESOLUTION_5M = 18,
    	NPC_D_MON_CSD_VEDIO_RESOLUTION_UHD4K = 19,
    	NPC_D_MON_CSD_VEDIO_RESOLUTION_12M = 20;
	
	/**
	 * Message codes for handler: getData sends only GET_OK or GET_ERROR, and sendData sends only
	 * SET_OK or SET_ERROR.
	 */
	public final int OK = 0, ERROR = 1, GET_OK=2, GET_ERROR = 3, SET_OK = 4, SET_ERROR = 5;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_dev_code);
		con = this;
		Intent intent = getIntent();
		iChNo = intent.getIntExtra("iChNo", 0);
		// Index 0 is the main-stream label and index 1 the sub-stream label, matching the two
		// values CurrentStream takes.
		StreamArray = new String[2]; 
		StreamArray[0] = getString(R.string.maintype);
		StreamArray[1] = getString(R.string.subtype);
		ResolutionArray = getResources().getStringArray(R.array.resolution_type);
		AudioArray = getResources().getStringArray(R.array.toggle);
		QualityArray = getResources().getStringArray(R.array.quality);
		// The cast requires the application class to be AppMain; getPlayerclient on it supplies
		// the client for both requests.
		appMain = (AppMain) getApplicationContext();
		// These five rows are told apart by view id in onClick.
		findViewById(R.id.layout_m_code_2).setOnClickListener(this);
		findViewById(R.id.layout_m_code_3).setOnClickListener(this);
		findViewById(R.id.layout_m_code_4).setOnClickListener(this);
		findViewById(R.id.layout_m_code_5).setOnClickListener(this);
		findViewById(R.id.layout_m_code_6).setOnClickListener(this);
		// Saving happens only here; the dialogs alone never contact the device.
		findViewById(R.id.menu_btn1).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				sendData(iChNo);
			}
		});
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleName = findViewById(R.id.tv_title);
		tvCh = findViewById(R.id.tv_ch);
		tv_stream = findViewById(R.id.tv_stream);
		tv_resolution = findViewById(R.id.tv_resolution);
		tv_frame = findViewById(R.id.tv_frame);
		tv_image_quality = findViewById(R.id.tv_image_quality);
		tv_audio = findViewById(R.id.tv_audio);
		// CurrentStream is a field initialiser, so it is already 0 here and the main-stream label
		// shows before any data arrives.
		tv_stream.setText(StreamArray[CurrentStream]);
		
		this.deviceName = getIntent().getStringExtra("deviceName");
		this.deviceId = getIntent().getStringExtra("currentId");

		// Must exist before getData runs, because getData shows it at once.
		progressDialog = new ShowProgress(this);
		
		getData(iChNo);
	}
	
	/**
	 * Reads the encoding settings of channel on a worker thread and reports the result to the
	 * handler as GET_OK or GET_ERROR.
	 */
	public void getData(final int channel) {
		// Shown on the main thread before the worker starts; handler dismisses it for any message
		// it receives.
		progressDialog.show();
		new Thread() {
			public void run() {
				try {
			    	if(!TextUtils.isEmpty(deviceId)){
				    	PlayerClient pc = appMain.getPlayerclient();   	
			            int funcID = 2;  
						int type = 0;
			    	    // The request is
			    	    // {"Operation":2,"Request_Type":0,"Value":{"Channel":channel}}; sendData
			    	    // builds the same shape with Request_Type 1 and the setting fields added.
			    	    JSONObject jsonObject = new JSONObject() ;
			    	    jsonObject.put("Operation", funcID) ;
			    	    jsonObject.put("Request_Type", type) ;   	    
			    	    JSONObject jsonObject1 = new JSONObject() ;
			    	    jsonObject1.put("Channel", channel) ;
			    	    
			    	    jsonObject.put("Value", jsonObject1) ;
			    	    String inputJson = jsonObject.toString();
			    	    Log.d("CallCustomFunc", "inputJson:"+inputJson) ;
		    	        	
		    	        // A blocking call, which is why it runs off the main thread; a null reply
		    	        // is reported as GET_ERROR.
		    	        byte[] bMsg=pc.CallCustomFunc(deviceId,66051, inputJson.getBytes()); 
		    	        
		    	        if (bMsg!=null) 
		    	        {	 	
		    	        	// String.trim drops leading and trailing characters up to the space
		    	        	// character, which includes NUL bytes, before parsing.
		    	        	String jsonString = new String(bMsg).trim(); 
		    	        	// Boolean values are mapped to 1/0 for the integer fields
		    	        	if (!TextUtils.isEmpty(jsonString)) {
		    	        		jsonString = jsonString.replaceAll("true", "1");
		    	        		jsonString = jsonString.replaceAll("false", "0");
		    	        	}
		    	        	Log.d("CallCustomFunc","CallCustomFunc:" + jsonString);
		    	        	// Success needs a parsed object with Result equal to 1; its Value
		    	        	// object travels to the handler as msg.obj.
		    	        	DevCodeInfoRet devCodeInfoRet = JSON.parseObject(jsonString, DevCodeInfoRet.class);
		    	        	if(devCodeInfoRet!=null && devCodeInfoRet.Result == 1)
		    	        		handler.sendMessage(Message.obtain(handler, GET_OK, devCodeInfoRet.Value));
		    	        	else
		    	        		handler.sendEmptyMessage(GET_ERROR);
		    	        }
		    	        else
		    	        	handler.sendEmptyMessage(GET_ERROR);
			    	}
			    	else
			    		handler.sendEmptyMessage(GET_ERROR);
				} catch (Exception e) {
					// Any failure, including a JSON parse error, reaches the screen as GET_ERROR.
					e.printStackTrace();
					handler.sendEmptyMessage(GET_ERROR);
				}
				// The anonymous Thread has no Runnable target, so Thread.run does nothing here.
				super.run();
			}
		}.start();
	}
	
	/**
	 * Writes all eight main and sub fields whatever CurrentStream is, so edits made to both
	 * streams are saved by one request. It builds the request only when a device id is set and
	 * settings have loaded.
	 */
	public void sendData(final int channel) {
		progressDialog.show();
		new Thread() {
			public void run() {
		    	if(!TextUtils.isEmpty(deviceId)&&devCodeInfo!=null){
			    	PlayerClient pc = appMain.getPlayerclient();    	
		            int funcID = 2;  
					int type = 1;
		    	    JSONObject jsonObject = new JSONObject() ;
		    	    jsonObject.put("Operation", funcID) ;
		    	    jsonObject.put("Request_Type", type) ;
		    	    
		    	    JSONObject jsonObject1 = new JSONObject() ;
		    	    jsonObject1.put("Channel", channel);
		    	    jsonObject1.put("M_Audio_Enable", devCodeInfo.M_Audio_Enable) ;
		    	    jsonObject1.put("M_Video_FrameRate", devCodeInfo.M_Video_FrameRate) ;
		    	    jsonObject1.put("M_Video_Quality", devCodeInfo.M_Video_Quality) ;
		    	    jsonObject1.put("M_Video_Resolution", devCodeInfo.M_Video_Resolution) ;
		    	    jsonObject1.put("S_Audio_Enable", devCodeInfo.S_Audio_Enable) ;
		    	    jsonObject1.put("S_Video_FrameRate", devCodeInfo.S_Video_FrameRate) ;
		    	    jsonObject1.put("S_Video_Quality", devCodeInfo.S_Video_Quality) ;
		    	    jsonObject1.put("S_Video_Resolution", devCodeInfo.S_Video_Resolution) ;
		    	    
		    	    jsonObject.put("Value", jsonObject1) ;
		    	    String inputJson = jsonObject.toString();
		    	    Log.d("CallCustomFunc", inputJson);
		    	        	
		    	    // A return value of 1 counts as success; any other value yields SET_ERROR and
		    	    // leaves the screen open with the edits kept.
		    	    int retValue = pc.CallCustomFuncEx(deviceId,66051, inputJson.getBytes()); 
	    	        if (retValue == 1) 
	    	        {	 	
	    	        	handler.sendEmptyMessage(SET_OK);
	    	        }
	    	        else
	    	        	handler.sendEmptyMessage(SET_ERROR);
		    	}
				super.run();
			}
		}.start();
	}

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * handleMessage runs on the UI thread and may touch views the workers cannot.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Pairs with the show call made by getData or sendData.
			progressDialog.dismiss();
			switch (msg.what) {
			case OK:
				finish();
				break;
			case GET_OK:
				// Redraws with the stream currently selected, which the user may have switched
				// before the reply came.
				devCodeInfo = (DevCodeInfo) msg.obj;
				initeData(CurrentStream);
				break;
			case GET_ERROR:
				// With no settings there is nothing to edit, so the screen closes.
				Show.toast(con, R.string.get_failed);
				finish();
				break;
			case ERROR:
				break;
			case SET_OK:
				Show.toast(con, R.string.set_ok);
				finish();
				break;
			case SET_ERROR:
				Show.toast(con, R.string.set_fail);
				break;
			}
		}
	};
	
	/**
	 * 0 selects the main-stream fields and 1 the sub-stream fields in every dialog and in
	 * initeData.
	 */
	int CurrentStream = 0;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_m_code_2:
			new AlertDialog.Builder(this)
			.setSingleChoiceItems(StreamArray, CurrentStream, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					CurrentStream = which;
					initeData(CurrentStream);
					dialog.dismiss();
				}
			})
			.show();
			break;
		case R.id.layout_m_code_3:
			if(devCodeInfo!=null)
			{
				// Returns without a dialog when the device sends no list for the selected stream.
				if((CurrentStream==0 ? devCodeInfo.M_Resolution_List : devCodeInfo.S_Resolution_List)==null)
					return;
				int currentSelect = 0;
				if(CurrentStream==0)
				{
					// The dialog offers only the codes this device lists for the main stream. Each
					// code is 1-based, so code 2 shows ResolutionArray[1], and a code above the label
					// count shows the last label, as initeData clamps it.
					final String[] resolution = new String[devCodeInfo.M_Resolution_List.length];
					for (int i = 0; i < devCodeInfo.M_Resolution_List.length; i++) {
						resolution[i] = ResolutionArray[Math.min(devCodeInfo.M_Resolution_List[i], ResolutionArray.length)-1];
					}
					for (int i = 0; i < resolution.length; i++) {
						// initeData has already clamped the code on GET_OK, so this index stays
						// below the array's end; if no label matches, currentSelect stays 0.
						if(resolution[i].equals(ResolutionArray[devCodeInfo.M_Video_Resolution-1]))
						{
							currentSelect = i;
							break;
						}
					}
					new AlertDialog.Builder(this)
					.setSingleChoiceItems(resolution, currentSelect, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							for (int i = 0; i < ResolutionArray.length; i++) {
								if(resolution[which].equals(ResolutionArray[i]))
								{
									if(CurrentStream==0)
										devCodeInfo.M_Video_Resolution = i+1;
									else
										devCodeInfo.S_Video_Resolution = i+1;
									break;
								}
							}
							initeData(CurrentStream);
							dialog.dismiss();
						}
					})
					.show();
				}
				else
				{
					// Mirrors the main-stream branch using the sub-stream list and current code.
					final String[] resolution = new String[devCodeInfo.S_Resolution_List.length];
					for (int i = 0; i < devCodeInfo.S_Resolution_List.length; i++) {
						resolution[i] = ResolutionArray[Math.min(devCodeInfo.S_Resolution_List[i], ResolutionArray.length)-1];
					}
					for (int i = 0; i < resolution.length; i++) {
						if(resolution[i].equals(ResolutionArray[devCodeInfo.S_Video_Resolution-1]))
						{
							currentSelect = i;
							break;
						}
					}
					new AlertDialog.Builder(this)
					.setSingleChoiceItems(resolution, currentSelect, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							for (int i = 0; i < ResolutionArray.length; i++) {
								if(resolution[which].equals(ResolutionArray[i]))
								{
									if(CurrentStream==0)
										devCodeInfo.M_Video_Resolution = i+1;
									else
										devCodeInfo.S_Video_Resolution = i+1;
									break;
								}
							}
							initeData(CurrentStream);
							dialog.dismiss();
						}
					})
					.show();
				}
			}
			break;
		case R.id.layout_m_code_4:
			if(devCodeInfo!=null)
			{
				// Offers fixed rates 1 to 25; a stored rate of 25 preselects index 24.
				String[] frameRateArray = new String[25];
				for (int i = 0; i < frameRateArray.length; i++) {
					frameRateArray[i] = String.valueOf(i+1);
				}
				int select;
				if(CurrentStream==0)
					select = devCodeInfo.M_Video_FrameRate-1;
				else
					select = devCodeInfo.S_Video_FrameRate-1;
				new AlertDialog.Builder(this)
				.setSingleChoiceItems(frameRateArray, select, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(CurrentStream==0)
							devCodeInfo.M_Video_FrameRate = which+1;
						else
							devCodeInfo.S_Video_FrameRate = which+1;
						initeData(CurrentStream);
						dialog.dismiss();
					}
				})
				.show();
			}
			break;
		case R.id.layout_m_code_5:
			if(devCodeInfo!=null)
			{
				int select;
				// Quality codes are 1-based: code 1 preselects QualityArray[0].
				if(CurrentStream==0)
					select = devCodeInfo.M_Video_Quality-1;
				else
					select = devCodeInfo.S_Video_Quality-1;
				new AlertDialog.Builder(this)
				.setSingleChoiceItems(QualityArray, select, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(CurrentStream==0)
							devCodeInfo.M_Video_Quality = which+1;
						else
							devCodeInfo.S_Video_Quality = which+1;
						initeData(CurrentStream);
						dialog.dismiss();
					}
				})
				.show();
			}
			break;
		case R.id.layout_m_code_6:
			if(devCodeInfo!=null)
			{
				int select;
				// The enable flag is used directly as the index, so 0 selects AudioArray[0] and 1
				// selects AudioArray[1], matching the true/false-to-1/0 mapping in getData.
				if(CurrentStream==0)
					select = devCodeInfo.M_Audio_Enable;
				else
					select = devCodeInfo.S_Audio_Enable;
				new AlertDialog.Builder(this)
				.setSingleChoiceItems(AudioArray, select, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(CurrentStream==0)
							devCodeInfo.M_Audio_Enable = which;
						else
							devCodeInfo.S_Audio_Enable = which;
						initeData(CurrentStream);
						dialog.dismiss();
					}
				})
				.show();
			}
			break;
		}
	}
	
	/**
	 * The parameter shadows the CurrentStream field; callers pass the field's current value.
	 */
	void initeData(int CurrentStream) {
		tv_stream.setText(StreamArray[CurrentStream]);
		if(devCodeInfo!=null)
		{
			// Channel is stored 0-based and shown 1-based, so 0 displays as "1".
			tvCh.setText((devCodeInfo.Channel+1)+"");
			if(CurrentStream == 0)
			{
				// A code past the label count is written back as the count, so a later sendData
				// sends the clamped code; with 20 labels, code 23 becomes 20 and shows the last
				// label.
				if(devCodeInfo.M_Video_Resolution > ResolutionArray.length)
				{
					devCodeInfo.M_Video_Resolution = ResolutionArray.length;
					tv_resolution.setText(ResolutionArray[ResolutionArray.length-1]);
				}
				else
					tv_resolution.setText(ResolutionArray[devCodeInfo.M_Video_Resolution-1]);
				tv_frame.setText(devCodeInfo.M_Video_FrameRate+"");
				tv_image_quality.setText(QualityArray[devCodeInfo.M_Video_Quality-1]);
				tv_audio.setText(AudioArray[devCodeInfo.M_Audio_Enable]);
			}
			else
			{
				// Same clamp and write-back for the sub-stream resolution.
				if(devCodeInfo.S_Video_Resolution > ResolutionArray.length)
				{
					devCodeInfo.S_Video_Resolution = ResolutionArray.length;
					tv_resolution.setText(ResolutionArray[ResolutionArray.length-1]);
				}
				else
					tv_resolution.setText(ResolutionArray[devCodeInfo.S_Video_Resolution-1]);
				tv_frame.setText(devCodeInfo.S_Video_FrameRate+"");
				tv_image_quality.setText(QualityArray[devCodeInfo.S_Video_Quality-1]);
				tv_audio.setText(AudioArray[devCodeInfo.S_Audio_Enable]);
			}
		}
	}
}
