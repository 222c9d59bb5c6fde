/*
 * A stopwatch screen with lap recording. A background thread started by the start button or the
 * volume-down key ticks roughly every 10 ms and advances the count, sec and min fields. Each tick
 * also posts a message that the main-thread handler uses to redraw the display. The shared flag
 * both keeps that loop running and decides whether the second button resets or records a lap. Laps
 * also come from the volume-up key, and up to ten are kept in timelist.
 */
package com.example.sec;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

public class MainActivity extends Activity implements Runnable{

	private ImageButton back;
	private TextView tv;
	private TextView time;
	private Button info;
	private Button disp;
	private Button start;
	private Vibrator vibrator; 
    
	private ArrayAdapter<String> la;
	private ListView lv;
	private Thread thread;
	private Handler handler;
	private Runnable runnable = this;
	private Message message;
	private int result;
	private int count =0;
	private int sec;
	private int sec1;
	
	private int min;
	private int min1;
	private int usec1;
	/**
	 * Written on the UI thread and read by the ticking thread, so clearing it ends the loop in
	 * run.
	 */
	private volatile boolean flag =false; 
	/**
	 * Press counter for start/stop: 1 means running, and 2 stops and returns to 0.
	 */
	private char fc = 0;
	private int line = 0;
	/**
	 * Total ticks since the last reset, and unlike count it is never wrapped; lap boundaries are
	 * taken from it.
	 */
	private int jiange = 0;
	private String[] timelist=new String[10];
    private int [] record = new int[10];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		back = findViewById(R.id.backid);
		info = findViewById(R.id.infoid);
		start = findViewById(R.id.startid);
		disp = findViewById(R.id.dispid);
		tv = findViewById(R.id.usecid);
		lv = findViewById(R.id.lvid);
		time = findViewById(R.id.secid);	
		vibrator = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE); 
		// The adapter is built over the timelist array, so writing to the array and setting the
		// adapter again shows the new rows.
		la = new ArrayAdapter<String>(this,R.layout.mylist,R.id.tvid,timelist);
		
		for(char i=0;i<10;i++)
		{
			record[i] = 0;
			timelist[i] = "";
		}

		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flag = false;
				MainActivity.this.finish();
			}
		});
		info.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,shuoming.class);
				startActivity(intent);
			}
		});
		// The handler is created on the UI thread, so the callback runs there and may touch the
		// views.
		handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				
				tv.setText(""+msg.what);
				time.setText(min+":"+sec);
				return true;
			}
		});
		handler.obtainMessage();
		start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Every start press begins a new thread from the current count, sec and min, so
				// resuming keeps the elapsed time.
				fc++;
				if (fc == 1) { 
					//开始
					flag = true; 					
					thread = new Thread(runnable);
					thread.start(); 
					start.setText("暂停");	
					disp.setText("计数");
					start.setBackgroundColor(Color.RED);
				}
				if (fc == 2) {
					//停止
					fc = 0;
					flag = false;
					start.setText("开始");
					disp.setText("复位");
					start.setBackgroundResource(R.drawable.red);
					
				}
				
			}
		});		
		disp.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) { 
				// When stopped, this button resets the time and the laps; when running, it records
				// a lap.
				if (flag == false) { 
					tv.setText("00");
					time.setText("00:00");
					count = 0; 
					min = 0; 
					sec = 0; 
					for(char i=0;i<10;i++)
					{
						timelist[i]="";
					}
					lv.setAdapter(la);
					line = 0; 
					jiange = 0;
										
				}else{ 					
					// Only ten laps fit in record and timelist, so further presses do nothing
					// until a reset.
					if (line <= 9) {	
	                    if (line == 0) {	//第一次按下时	                    	
	                    	min1 = min;	                    	
	                    	sec1 = sec;	                    	
	                    	usec1 = count;                    	
	                    	record[0] = jiange;	                    	
	                    }else {	//不是第一次按下	                    	
	                    	record[line] = jiange;	                    	
	                    	// The split is in hundredths of a second, for example result 6512
	                    	// gives min1 1, sec1 5 and usec1 12.
	                    	result = record[line] - record[line-1];	                    		                    	
	                        // The first lap shows the total time as its split, and later laps show
	                        // the difference between successive jiange values.
	                        min1 = result/6000;	                    	
	                        usec1 = result%100;	                    	
	                        if (result < 6000) {	                    		
	                            sec1 = result/100;
	                        }
	                        else {	                              	
	                            sec1 =(result%6000)/100;
	                        }
	                        }	                       	                    
	                    line++;	                	               	                    
	                    // line has already been incremented, so the row goes at index line-1 and
	                    // its label is numbered from 1.
	                    timelist[line-1] = "计时"+line+"           +"+min1+":"+sec1+":"+usec1+"           "+min+":"+sec+":"+count;	                	
	                    lv.setAdapter(la);
	                    }	                
				}
			}
		});
}
@Override
public void run() {
	// Each pass adds one hundredth: count wraps at 100 into sec, sec at 60 into min, and min wraps
	// back to 0 at 60.
	while (flag) {
		count++;
		jiange++;
		
		message = new Message(); 
		message.what = count;
		handler.sendMessage(message); 
		if (count == 100) {
			count = 0;
			sec++;
			if (sec == 60) {
				sec = 0;
				min++;
				if (min == 60) {
					min = 0; 
				}
				}
			}
			
			try { 
				// The sleep only paces the loop, so the count follows the ticks and not the exact
				// wall-clock time.
				Thread.sleep(10); 
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event){
	boolean on = true;
	// Volume up records a lap while running, using the same arithmetic as the second button, and
	// gives a short vibration.
	if(keyCode==KeyEvent.KEYCODE_VOLUME_UP){
		if (flag == true&& line <= 9){ 
			if (line == 0) { //第一次按下时                      	                     	
				min1 = min;                     	
				sec1 = sec;                     	
				usec1 = count;                     	                    		
				record[0] = jiange;	                     	
			}
			else{ //不是第一次按下                      	
				record[line] = jiange;                      	
				result = record[line] - record[line-1];                    		                      	
				min1 = result/6000;                      	
				usec1 = result%100;                     	                     	
				if (result < 6000) {                    		
					sec1 = result/100;
				}
				else {                             	
					sec1 =(result%6000)/100;
				}
				}
			line++;
			timelist[line-1] = "计时"+line+"           +"+min1+":"+sec1+":"+usec1
					+"           "+min+":"+sec+":"+count;    
		     lv.setAdapter(la);
			vibrator.vibrate(50);

		}  
	}
	else if(keyCode==KeyEvent.KEYCODE_VOLUME_DOWN){
		fc++;
		if (fc == 1) { 
			//开始
			flag = true; //状态推进
			thread = new Thread(runnable);//开启一个线程
			thread.start(); //启动线程
			start.setText("暂停");	//更改按钮文字
			start.setBackgroundColor(123);
			disp.setText("计时");
			vibrator.vibrate(100);			
		}
		if (fc == 2) {
			flag = false;
			fc = 0;
			start.setText("开始");
			start.setBackgroundResource(R.drawable.ic_launcher);
			disp.setEnabled(true);
			disp.setText("复位");
			vibrator.vibrate(300);
		}
	}
	else
		on=super.onKeyDown(keyCode, event);
	// Returning true for the volume keys consumes them, so they do not also change the system
	// volume.
	return on; 
}
}
