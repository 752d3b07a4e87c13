/*
 * Hosts a native GL game view and connects it to Android touch input, the accelerometer, saved
 * progress and carrier billing. Touch events and a smoothed gravity direction go into the view and
 * GL2JNILib. A 100 ms timer polls GL2JNILib for a pending command, clears it and posts it to
 * MainHandler on the main thread. MainHandler shows the exit dialog, opens ExchangerActivity,
 * starts a purchase through one of three billing SDKs chosen by imsiType, or hands the command
 * back to native code. Purchase callbacks report the static paycode back to native code, positive
 * on success and negated otherwise, and progress is one string kept in shared preferences.
 */
package com.selrenia.CarDh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.lylib.OBilling;
import com.unicom.dcLoader.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxBitmap;

/**
 * Listens to the accelerometer itself; onCreate builds m_Viewer, m_sensorManager and
 * PubFunc.s_pActivity, which the later lifecycle callbacks all depend on.
 */
public class MainActivity extends Activity implements SensorEventListener{
	GL2JNIViewer m_Viewer;
    /**
     * Static, so it outlives this instance; it is set again from getAssets() on every onCreate.
     */
    static AssetManager m_assetManager;
    /**
     * Recreated on every onResume; the timer task reads this field on each tick to obtain its
     * messages.
     */
    MainHandler        m_MainHandler;
    /**
     * Smoothed unit gravity direction, starting at zero and updated in onSensorChanged before
     * being sent to native code.
     */
    private float      m_AccelX;
    private float      m_AccelY;
    private float      m_AccelZ;
    private SensorManager m_sensorManager;
	private List<Sensor> m_sensors;
	private Sensor       m_sensor;
	/**
	 * True while this activity is registered as a sensor listener, so onPause unregisters only
	 * once and onResume registers only when needed.
	 */
	private boolean      mRegisterSensor;
	 
	/**
	 * Cancelled in onPause and replaced in onResume, because a cancelled Timer cannot accept new
	 * tasks.
	 */
	Timer m_timer;
	TimerTask m_timerTask;
	
	@Override
	protected void onCreate(Bundle icicle) 
	{
		 super.onCreate(icicle);

		 // Assets are fetched before the viewer is built because the viewer's init receives them.
		 m_assetManager = getAssets();
		 m_Viewer = new GL2JNIViewer(getApplication());
		 m_Viewer.init(m_assetManager, false, 16, 0);
		 this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				                      WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		 setContentView(m_Viewer);
		 // Set before judgeIMSI below, because getSubscriberId reaches the telephony service
		 // through PubFunc.s_pActivity.
		 PubFunc.s_pActivity = this;
		 // Must follow the viewer's creation, since the loaded string is written into
		 // m_Viewer.m_SaveFileString; with nothing saved it receives an empty string.
		 ReadGameFile();
		 
		 Cocos2dxBitmap.setContext(this);
		 // Forces full screen and button backlight brightness for this window only.
		 WindowManager.LayoutParams lp = getWindow().getAttributes();
		 lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		 lp.buttonBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		 getWindow().setAttributes(lp);
		 
		 // judgeIMSI stores its result in the static imsiType; type 2 needs no initialisation
		 // here, and a null subscriber ID gives 0, which runs neither branch.
		 judgeIMSI();
		 if(imsiType == 3)
			 EgamePay.init(this);
		 else if(imsiType == 1)
		 {
			 GameInterface.initializeApp(this);
			 OBilling.init(this);
		 }
		 // Native flags set once at startup, after the viewer exists.
		 GL2JNILib.SetMoreGameBtnVisible(0);
		 GL2JNILib.SetAboutBtnVisible(0);
		 
		 GL2JNILib.SetQuDaoIndex(1);
		 GL2JNILib.SetIsQuDaoAPK(1);
		 
		 m_AccelX = 0;
		 m_AccelY = 0;
		 m_AccelZ = 0;
		 // Only the first accelerometer in the list is used; with none, m_sensor stays null and
		 // mRegisterSensor stays false.
		 m_sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		 m_sensors = m_sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		 if(m_sensors.size() > 0)
		 {
			 m_sensor = m_sensors.get(0);
			 // Registered here at game rate, so the first onResume sees mRegisterSensor true and
			 // skips its own registration.
			 m_sensorManager.registerListener(this,  m_sensor, SensorManager.SENSOR_DELAY_GAME);
			 mRegisterSensor = true;
		 }
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		        // The native thread is paused first; input, command polling and saving stop after
		        // it, so the save string is read while native code is paused.
		        GL2JNILib.SetThreadPause();		        
		        if(mRegisterSensor) {
	                m_sensorManager.unregisterListener(this);
	                mRegisterSensor = false;
	            }
		        // Null only if onResume never ran; cancelling stops the 100 ms polling while the
		        // activity is hidden.
		        if (m_timer != null)
		        	m_timer.cancel();	        
		        SaveGameFile();
		        m_Viewer.onPause();	        
	}	
	@Override
	protected void onResume()
	{
		super.onResume();
		m_Viewer.onResume();
		
		// After a pause the listener is registered again, here at the fastest rate rather than the
		// game rate used in onCreate.
		if(!mRegisterSensor) {
			m_sensorManager.registerListener(this,  m_sensor, SensorManager.SENSOR_DELAY_FASTEST);
			 mRegisterSensor = true;
		 }
		 // The no-argument Handler binds to the calling thread's looper; onResume runs on the main
		 // thread, so handleMessage does too.
		 m_MainHandler = new MainHandler();
		 // Polls the native side for pending commands and forwards them to the UI handler
		 m_timerTask = new TimerTask()
		 {
	        public void run()
	        {
	        	// Runs on the timer thread; GetCommandType returns 0 when nothing is pending, and
	        	// that value is never posted.
	        	int nCommandType = GL2JNILib.GetCommandType();
                if(nCommandType != 0)
                {
                	// Clearing the command before posting stops the next tick from forwarding the
                	// same value again.
                	GL2JNILib.SetCommandType(0);
                	Message msg = m_MainHandler.obtainMessage();
                	msg.what = nCommandType;
                	msg.sendToTarget();
                }
	        	
	        }
		 };

		 // Daemon timer thread, so it does not keep the process alive; the first run is after 100
		 // ms, then every 100 ms.
		 m_timer = new Timer(true);
		 m_timer.schedule(m_timerTask, 100, 100);
	}
	 @Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only one or two pointers are handled; events with three or more fall through the switch
		// and are still consumed.
		int nCount = event.getPointerCount();
		int x,y,x0,y0;
		switch (nCount)
		{
		case 1:
			x = (int)event.getX();
			y = (int)event.getY();
			// Codes passed to ProcessEvent are 1 down, 2 up, 3 move and 4 cancel; any other action
			// is dropped.
			if(event.getAction() == MotionEvent.ACTION_DOWN)
				m_Viewer.ProcessEvent(x, y, 1);
            else if(event.getAction() == MotionEvent.ACTION_UP)
			    m_Viewer.ProcessEvent(x, y, 2);
            else if(event.getAction() == MotionEvent.ACTION_MOVE)
			    m_Viewer.ProcessEvent(x, y, 3);
            else if(event.getAction() == MotionEvent.ACTION_CANCEL)
			    m_Viewer.ProcessEvent(x, y, 4);
			break;
		case 2:
			// Index 1 is the second finger and index 0 the first; a two-pointer move reports only
			// the second finger's position.
			x = (int)event.getX(1);
			y =(int) event.getY(1);
			x0 = (int)event.getX(0);
			y0 = (int)event.getY(0);
			// ACTION_POINTER_2_DOWN is ACTION_POINTER_DOWN with pointer index 1 in the index bits,
			// and ACTION_POINTER_2_UP is the matching pointer-up. A plain ACTION_POINTER_UP carries
			// index 0, so it reports the first pointer.
			if(event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN)
				m_Viewer.ProcessEvent(x, y, 1);
            else if(event.getAction() == MotionEvent.ACTION_POINTER_2_UP)
			    m_Viewer.ProcessEvent(x, y, 2);
            else if(event.getAction() == MotionEvent.ACTION_POINTER_UP)
			    m_Viewer.ProcessEvent(x0, y0, 2);
            else if(event.getAction() == MotionEvent.ACTION_MOVE)
			    m_Viewer.ProcessEvent(x, y, 3);
            else if(event.getAction() == MotionEvent.ACTION_CANCEL)
			    m_Viewer.ProcessEvent(x0, y0, 4);
			break;
		}
		 // Returning true consumes every touch event, including those that were not handled.
		 return true;
	   }
	/**
	 * Accuracy changes are ignored; only the reported values are used.
	 */
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
    	
    }
    public void onSensorChanged(SensorEvent event) {
    	if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
    	{
    		float vec[] = event.values;
    		// Readings with fewer than three components are ignored and leave the smoothed vector
    		// unchanged.
    		if(vec.length < 3) return;
            float nx = vec[0];
            float ny = vec[1];
            float nz = vec[2];
            // Dividing by the length keeps only the direction of the reading, so the filter
            // compares directions rather than magnitudes.
            float l = (float)Math.sqrt(nx * nx + ny * ny + nz * nz);
            nx /= l;
            ny /= l;
            nz /= l;
            // Smoothing factor grows with the change, clamped to [0.02, 0.2]
            float scale = (nx - m_AccelX) * (nx - m_AccelX) +
            		      (ny - m_AccelY) * (ny - m_AccelY) +
            		      (nz - m_AccelZ) * (nz - m_AccelZ);
            // Worked values: a change of 0.03 in one component gives 0.0009 × 100 = 0.09, which is
            // used as is; a change of 0.01 gives 0.01, raised to 0.02; the first reading from the
            // zero start is at squared distance 1, giving 100, lowered to 0.2.
            scale *= 100;
            if(scale > 0.2f)
            	scale = 0.2f;
            if(scale < 0.02f)
            	scale = 0.02f;
            // Exponential blend toward the new direction: with scale 0.09, m_AccelX moves 9% of
            // the way from its old value to nx. A blend of unit vectors is not renormalised, so
            // its length can be below 1.
            m_AccelX = (1 - scale) * m_AccelX + scale * nx;
            m_AccelY = (1 - scale) * m_AccelY + scale * ny;
            m_AccelZ = (1 - scale) * m_AccelZ + scale * nz;
            // Native code receives the smoothed values on every accelerometer event.
            GL2JNILib.SetAccel(m_AccelX, m_AccelY, m_AccelZ);
            
    	}
    }
  //屏蔽按键的例子  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	  // A Back press opens the exit dialog and is consumed rather than passed to the superclass;
	  // every other key takes the default handling.
	  boolean b = false;
	  if(keyCode == KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
		  b = true ;
		  dialogExit();
	  }else {
	   b = super.onKeyDown(keyCode, event);
	  }
	  return b;
	}
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    System.out.println("Demo1 onDestroy");
	}
	public void dialogExit()
    {
        // Confirming saves and ends the process; cancelling only closes the dialog and the game
        // continues.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setMessage("确定要退出吗?");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() 
        {
            public void onClick(android.content.DialogInterface dialog, int which) 
            {
            	// Progress is saved first, because killProcess ends the app at once and the
            	// activity never reaches onPause.
            	SaveGameFile();
                dialog.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());
            } 
        });
  
	    builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener()
	    {
	    	public void onClick(android.content.DialogInterface dialog, int which) 
            {
	            dialog.dismiss();
	        } 
	    });
	    builder.create().show();
    }
	//游戏进度保存
	public void SaveGameFile() {
		// The whole game state comes from native code as one string and is stored under key info
		// in the private preferences file info; commit writes synchronously, so the data is stored
		// when this returns.
		String strFile = GL2JNILib.GetSaveString();
		SharedPreferences preferences = getSharedPreferences("info", MODE_PRIVATE); 
	    SharedPreferences.Editor editor = preferences.edit();//获取编辑器  
	    editor.putString("info", strFile);  //写入数据
	    editor.commit(); //递交数据
	  }  
	    
	    //游戏进度读取
	  public void ReadGameFile() {
		  SharedPreferences preferences = getSharedPreferences("info", MODE_PRIVATE);
		  // Read only once, from onCreate; later changes to the stored value are not reloaded into
		  // the viewer.
		  m_Viewer.m_SaveFileString = preferences.getString("info","");
	}    
		
			/**
			 * Runs on the main thread. Every message first sets paycode, then purchase commands
			 * 104, 105, 106, 101, 102, 103, 125, 133, 131, 121, 132, 130, 122 and 126 each pick a
			 * billing route by imsiType, with their own code string or tool alias per route.
			 */
			private final class MainHandler extends Handler
			{
				public void handleMessage(Message msg) 
				{
					// The payment listeners later report whatever value paycode holds when they
					// fire, which links a purchase request to its result.
					paycode = msg.what;
					switch(msg.what) 
					{
					// Command 1 shows the exit confirmation.
					case 1:
						dialogExit();
						break;
					// Command 70000 opens ExchangerActivity on top of this one.
					case 70000:
						startActivity(new Intent(MainActivity.this,ExchangerActivity.class));
						break;
					// Example: the timer reads 104 from native code and resets it to 0, paycode
					// becomes 104, and with imsiType 3 EgamePay charges TOOL1; success sends 104
					// back through SetCommandTypeIn, while failure or cancel sends -104.
					case 104:
						if(imsiType == 2)
						{
							// Handler.post queues the payment call to run on the main looper after
							// this message finishes, while runOnUiThread in the type 3 branch runs
							// at once because handleMessage is already on the main thread.
							mHandler.post(new Runnable() {
					            @Override
					            public void run() {
					            	Utils.getInstances().pay(PubFunc.s_pActivity, "001",offLineListener);
					            }
					        });
							
						}
						else if(imsiType == 3)
						{
							runOnUiThread(new Runnable() {
								 
				    		    @Override
				    		    public void run() {
				    		    	HashMap<String, String> payParams = new HashMap<String, String>();
									payParams.put("toolsAlias", "TOOL1");
									// The same priority value is sent with every EgamePay request;
									// only toolsAlias differs between purchase commands.
									payParams.put("priority", "道具");
									EgamePay.pay(PubFunc.s_pActivity, payParams, egamePayListener);
				    		    }
				    		});
						}
						else
						{
							// Serves imsiType 1 and any value other than 2 or 3;
							// OBilling.startBilling runs before GameInterface.doBilling, whose
							// result goes to ipayCallBack.
							GameInterface.IPayCallback ipay = ipayCallBack;
							OBilling.startBilling((Context) MainActivity.this);
					        // This local String paycode shadows the static int field only inside
					        // the block; the field still holds 104 for the callback.
					        String paycode = "001";
					        GameInterface.doBilling((Context) MainActivity.this, true, true, paycode, null, ipay);
						}
						break;
					case 105:
						if(imsiType == 2)
						{
							mHandler.post(new Runnable() {
					            @Override
					            public void run() {
					            	Utils.getInstances().pay(PubFunc.s_pActivity, "002",offLineListener);
					            }
					        });
						}
						else if(imsiType == 3)
						{
							runOnUiThread(new Runnable() {
								 
				    		    @Override
				    		    public void run() {
				    		    	HashMap<String, String> payParams = new HashMap<String, String>();
									payParams.put("toolsAlias", "TOOL2");
									payParams.put("priority", "道具");
									EgamePay.pay(PubFunc.s_pActivity, payParams, egamePayListener);
				    		    }
				    		});
						}
						else
						{
							GameInterface.IPayCallback ipay = ipayCallBack;
							OBilling.startBilling((Context) MainActivity.this);
					        String paycode = "002";
					        GameInterface.doBilling((Context) MainActivity.this, true, true, paycode, null, ipay);
						}
						break;
					case 106:
						if(imsiType == 2)
						{
							mHandler.post(new Runnable() {
					            @Override
					            public void run() {
					            	Utils.getInstances().pay(PubFunc.s_pActivity, "003",offLineListener);
					            }
					        });
						}else if(imsiType == 3)
						{
							runOnUiThread(new Runnable() {
								 
				    		    @Override
				    		    public void run() {
				    		    	HashMap<String, String> payParams = new HashMap<String, String>();
									payParams.put("toolsAlias", "TOOL3");
									payParams.put("priority", "道具");
									EgamePay.pay(PubFunc.s_pActivity, payParams, egamePayListener);
				    		    }
				    		});
						}
						else
						{
							GameInterface.IPayCallback ipay = ipayCallBack;
							OBilling.startBilling((Context) MainActivity.this);
					        String paycode = "003";
					        GameInterface.doBilling((Context) MainActivity.this, true, true, paycode, null, ipay);
						}
						break;
					case 101:
						if(imsiType == 2)
						{
							mHandler.post(new Runnable() {
					            @Override
					            public void run() {
					            	Utils.getInstances().pay(PubFunc.s_pActivity, "004",offLineListener);
					            }
					        });
						}
						else if(imsiType == 3)
						{
							runOnUiThread(new Runnable() {
								 
				    		    @Override
				    		    public void run() {
				    		    	HashMap<String, String> payParams = new HashMap<String, String>();
									payParams.put("toolsAlias", "TOOL14");
									payParams.put("priority", "道具");
									EgamePay.pay(PubFunc.s_pActivity, payParams, egamePayListener);
				    		    }
				    		});
						}
						else
						{
							GameInterface.IPayCallback ipay = ipayCallBack;
							OBilling.startBilling((Context) MainActivity.this);
					        String paycode = "004";
					        GameInterface.doBilling((Context) MainActivity.this, true, true, paycode, null, ipay);
						}
						break;
					case 102:
						if(imsiType == 2)
						{
							mHandler.post(new Runnable() {
					            @Override
					            public void run() {
					            	Utils.getInstances().pay(PubFunc.s_pActivity, "005",offLineListener);
					            }
					        });
						}
						else if(imsiType == 3)
						{
							runOnUiThread(new Runnable() {
								 
				    		    @Override
				    		    public void run() {
				    		    	HashMap<String, String> payParams = new HashMap<String, String>();
									payParams.put("toolsAlias", "TOOL15");
									payParams.put("priority", "道具");
									EgamePay.pay(PubFunc.s_pActivity, payParams, egamePayListener);
				    		    }
				    		});
						}
						else
						{
							GameInterface.IPayCallback ipay = ipayCallBack;
							OBilling.startBilling((Context) MainActivity.this);
					        String paycode = "005";
					        GameInterface.doBilling((Context) MainActivity.this, true, true, paycode, null, ipay);
						}
						break;
					case  103:
						if(imsiType == 2)
						{
							mHandler.post(new Runnable() {
					            @Override
					            public void run() {
					            	Utils.getInstances().pay(PubFunc.s_pActivity, "006",offLineListener);
					            }
					        });
						}
						else if(imsiType == 3)
						{
							runOnUiThread(new Runnable() {
								 
				    		    @Override
				    		    public void run() {
				    		    	HashMap<String, String> payParams = new HashMap<String, String>();
									payParams.put("toolsAlias", "TOOL16");
									payParams.put("priority", "道具");
									EgamePay.pay(PubFunc.s_pActivity, payParams, egamePayListener);
				    		    }
				    		});
						}
						else
						{
							GameInterface.IPayCallback ipay = ipayCallBack;
							OBilling.startBilling((Context) MainActivity.this);
					        String paycode = "006";
					        GameInterface.doBilling((Context) MainActivity.this, true, true, paycode, null, ipay);
						}
						break;
					case 125:
						if(imsiType == 2)
						{
							mHandler.post(new Runnable() {
					            @Override
					            public void run() {
					            	Utils.getInstances().pay(PubFunc.s_pActivity, "007",offLineListener);
					            }
					        });
						}
						else if(imsiType == 3)
						{
							runOnUiThread(new Runnable() {
								 
				    		    @Override
				    		    public void run() {
				    		    	HashMap<String, String> payParams = new HashMap<String, String>();
									payParams.put("toolsAlias", "TOOL17");
									payParams.put("priority", "道具");
									EgamePay.pay(PubFunc.s_pActivity, payParams, egamePayListener);
				    		    }
				    		});
							
						}
						else
						{
							GameInterface.IPayCallback ipay = ipayCallBack;
							OBilling.startBilling((Context) MainActivity.this);
					        String paycode = "007";
					        GameInterface.doBilling((Context) MainActivity.this, true, true, paycode, null, ipay);
						}
						break;
					case 133:
						if(imsiType == 2)
						{
							mHandler.post(new Runnable() {
					            @Override
					            public void run() {
					            	Utils.getInstances().pay(PubFunc.s_pActivity, "008",offLineListener);
					            }
					        });
						}
						else if(imsiType == 3)
						{
							runOnUiThread(new Runnable() {
								 
				    		    @Override
				    		    public void run() {
				    		    	HashMap<String, String> payParams = new HashMap<String, String>();
									payParams.put("toolsAlias", "TOOL18");
									payParams.put("priority", "道具");
									EgamePay.pay(PubFunc.s_pActivity, payParams, egamePayListener);
				    		    }
				    		});
						}
						else
						{
							GameInterface.IPayCallback ipay = ipayCallBack;
							OBilling.startBilling((Context) MainActivity.this);
					        String paycode = "008";
					        GameInterface.doBilling((Context) MainActivity.this, true, true, paycode, null, ipay);
						}
						break;
					case 131:
						if(imsiType == 2)
						{
							mHandler.post(new Runnable() {
					            @Override
					            public void run() {
					            	Utils.getInstances().pay(PubFunc.s_pActivity, "015",offLineListener);
					            }
					        });
						}
						else if(imsiType == 3)
						{
							runOnUiThread(new Runnable() {
								 
				    		    @Override
				    		    public void run() {
				    		    	HashMap<String, String> payParams = new HashMap<String, String>();
									payParams.put("toolsAlias", "TOOL21");
									payParams.put("priority", "道具");
									EgamePay.pay(PubFunc.s_pActivity, payParams, egamePayListener);
				    		    }
				    		});
							
						}
						else
						{
							GameInterface.IPayCallback ipay = ipayCallBack;
							OBilling.startBilling((Context) MainActivity.this);
					        String paycode = "014";
					        GameInterface.doBilling((Context) MainActivity.this, true, true, paycode, null, ipay);
						}
						break;
					case 121:
						if(imsiType == 2)
						{
							mHandler.post(new Runnable() {
					            @Override
					            public void run() {
					            	Utils.getInstances().pay(PubFunc.s_pActivity, "009",offLineListener);
					            }
					        });
						}
						else if(imsiType == 3)
						{
							runOnUiThread(new Runnable() {
								 
				    		    @Override
				    		    public void run() {
				    		    	HashMap<String, String> payParams = new HashMap<String, String>();
									payParams.put("toolsAlias", "TOOL19");
									payParams.put("priority", "道具");
									EgamePay.pay(PubFunc.s_pActivity, payParams, egamePayListener);
				    		    }
				    		});
						}
						else
						{
							GameInterface.IPayCallback ipay = ipayCallBack;
							OBilling.startBilling((Context) MainActivity.this);
					        String paycode = "009";
					        GameInterface.doBilling((Context) MainActivity.this, true, true, paycode, null, ipay);
						}
						break;
						
					case 132:
						if(imsiType == 2)
						{
							mHandler.post(new Runnable() {
					            @Override
					            public void run() {
					            	Utils.getInstances().pay(PubFunc.s_pActivity, "014",offLineListener);
					            }
					        });
						}
						else if(imsiType == 3)
						{
							runOnUiThread(new Runnable() {
								 
				    		    @Override
				    		    public void run() {
				    		    	HashMap<String, String> payParams = new HashMap<String, String>();
									payParams.put("toolsAlias", "TOOL20");
									payParams.put("priority", "道具");
									EgamePay.pay(PubFunc.s_pActivity, payParams, egamePayListener);
				    		    }
				    		});
						}
						else
						{
							GameInterface.IPayCallback ipay = ipayCallBack;
							OBilling.startBilling((Context) MainActivity.this);
					        String paycode = "012";
					        GameInterface.doBilling((Context) MainActivity.this, true, true, paycode, null, ipay);
						}
						break;
					case 130:
						if(imsiType == 2)
						{
							mHandler.post(new Runnable() {
					            @Override
					            public void run() {
					            	Utils.getInstances().pay(PubFunc.s_pActivity, "013",offLineListener);
					            }
					        });
						}
						else if(imsiType == 3)
						{
							runOnUiThread(new Runnable() {
								 
				    		    @Override
				    		    public void run() {
				    		    	HashMap<String, String> payParams = new HashMap<String, String>();
									payParams.put("toolsAlias", "TOOL13");
									payParams.put("priority", "道具");
									EgamePay.pay(PubFunc.s_pActivity, payParams, egamePayListener);
				    		    }
				    		});
						}
						else
						{
							GameInterface.IPayCallback ipay = ipayCallBack;
							OBilling.startBilling((Context) MainActivity.this);
					        String paycode = "013";
					        GameInterface.doBilling((Context) MainActivity.this, true, true, paycode, null, ipay);
						}
						break;
					case 122:
						if(imsiType == 2)
						{
							mHandler.post(new Runnable() {
					            @Override
					            public void run() {
					            	Utils.getInstances().pay(PubFunc.s_pActivity, "011",offLineListener);
					            }
					        });
						}
						else if(imsiType == 3)
						{
							runOnUiThread(new Runnable() {
								 
				    		    @Override
				    		    public void run() {
				    		    	HashMap<String, String> payParams = new HashMap<String, String>();
									payParams.put("toolsAlias", "TOOL11");
									payParams.put("priority", "道具");
									EgamePay.pay(PubFunc.s_pActivity, payParams, egamePayListener);
				    		    }
				    		});
						}
						else
						{
							GameInterface.IPayCallback ipay = ipayCallBack;
							OBilling.startBilling((Context) MainActivity.this);
					        String paycode = "011";
					        GameInterface.doBilling((Context) MainActivity.this, true, true, paycode, null, ipay);
						}
						break;
					case 126:
						if(imsiType == 2)
						{
							mHandler.post(new Runnable() {
					            @Override
					            public void run() {
					            	Utils.getInstances().pay(PubFunc.s_pActivity, "010",offLineListener);
					            }
					        });
						}
						else if(imsiType == 3)
						{
							runOnUiThread(new Runnable() {
								 
				    		    @Override
				    		    public void run() {
				    		    	HashMap<String, String> payParams = new HashMap<String, String>();
									payParams.put("toolsAlias", "TOOL10");
									payParams.put("priority", "道具");
									EgamePay.pay(PubFunc.s_pActivity, payParams, egamePayListener);
				    		    }
				    		});
						}
						else
						{
							GameInterface.IPayCallback ipay = ipayCallBack;
							OBilling.startBilling((Context) MainActivity.this);
					        String paycode = "010";
					        GameInterface.doBilling((Context) MainActivity.this, true, true, paycode, null, ipay);
						}
						break;
					// Any other command goes back to native code unchanged through
					// SetCommandTypeIn, the same channel the payment results use.
					default:
						GL2JNILib.SetCommandTypeIn(msg.what);
					}
				}
			}
			/**
			 * Shared by the handler and all three payment listeners; being static, it persists
			 * across activity recreation within one process.
			 */
			private static int paycode = 0;
			private static Map<String, Integer> payCodeMap;
			/**
			 * Result 1 reports paycode; 2 and every other value report -paycode, so native code
			 * sees a cancel the same way as a failure. billingIndex is only logged.
			 */
			private static GameInterface.IPayCallback ipayCallBack = new GameInterface.IPayCallback() {
	            @Override
	            public void onResult(int resultCode, String billingIndex, Object obj) {
	                switch (resultCode) {
	                case 1:
	                	Log.i("支付成功",billingIndex);
	                	GL2JNILib.SetCommandTypeIn(paycode);
	                    break;
	                case 2:
	                	Log.i("支付失败",billingIndex);
	                	GL2JNILib.SetCommandTypeIn(-paycode);
	                    break;
	                default:
	                	Log.i("支付取消",billingIndex);
	                	GL2JNILib.SetCommandTypeIn(-paycode);
	                    break;
	                }
	            }
	        };
	        /**
	         * An instance field, unlike the other two listeners; its three callbacks ignore params
	         * and errorInt and report only paycode or its negation.
	         */
	        EgamePayListener egamePayListener = new EgamePayListener() {
	    		@Override
	    		public void paySuccess(Map<String, String> params) {
	    			GL2JNILib.SetCommandTypeIn(paycode);
	    		}
	    		@Override
	    		public void payFailed(Map<String, String> params, int errorInt) {
	    			GL2JNILib.SetCommandTypeIn(-paycode);
	    		}

	    		@Override
	    		public void payCancel(Map<String, String> params) {
	    			GL2JNILib.SetCommandTypeIn(-paycode);
	    		}
	    	}; 
	        /**
	         * resultCode 1 is success, 2 failure, 3 cancel; any other value reports nothing to the
	         * native side.
	         */
	        private static Utils.UnipayPayResultListener offLineListener = new Utils.UnipayPayResultListener() {
	        	@Override
				public void PayResult(String payCode, int resultCode, int flag2, String error) {
					switch(resultCode)
					{
					case 1://支付成功
						GL2JNILib.SetCommandTypeIn(paycode);
						break;
					case 3://支付取消
					case 2://支付失败
						GL2JNILib.SetCommandTypeIn(-paycode);
						break;
					}
	        	}
	        };
			/**
			 * Bound to the main looper when the class loads, so anything posted here runs on the
			 * main thread whichever thread posts it.
			 */
			private static Handler mHandler = new Handler(Looper.getMainLooper());
			/**
			 * Stays 1 until judgeIMSI runs in onCreate; it selects which billing SDK handles a
			 * purchase and which one is initialised.
			 */
			private static int imsiType = 1;
			/**
			 * Matches the subscriber ID prefix against three lists; a prefix in none of them gives
			 * 1, and a null ID gives 0. For example an ID starting 46001 gives 2. The result is
			 * both stored in imsiType and returned.
			 */
			public static int judgeIMSI() {
		        int ret = 0;
		        String imsi = getSubscriberId();
		        if (imsi != null) {
		            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007") || imsi.startsWith("46020")) {
		                ret = 1;// 移动卡
		            } else if (imsi.startsWith("46001")||imsi.startsWith("46006")) {
		                ret = 2;// 联通卡
		            } else if (imsi.startsWith("46003")||imsi.startsWith("46005")||imsi.startsWith("46011")||imsi.startsWith("20404")) {
		                ret = 3;// 电信卡
		            } else {
		                ret = 1;
		            }
		        }
		        imsiType = ret;
		        return ret;
		    }
			/**
			 * Needs PubFunc.s_pActivity set first; the value returned is the getSubscriberId
			 * result, which TelephonyManager reports as null when it is not available.
			 */
			public static String getSubscriberId() {
		        TelephonyManager tm = (TelephonyManager) PubFunc.s_pActivity.getSystemService(Context.TELEPHONY_SERVICE);
		        String imsi = tm.getSimSerialNumber();
		        imsi = tm.getSubscriberId();
		        return imsi;
		    }
}
