/*
 * Plays a chant track chosen from sixteen bundled tracks in a loop, counts its repeats on screen
 * and stops it after a repeat count picked in a spinner. Track changes go through selecttrack,
 * which swaps the MediaPlayer and the background image. playsound toggles playback and schedules
 * two handler callbacks: counterz for the per-repeat count and loop_stopper for the last repeat.
 * The fields chkplay, times_played, play_times and sound_length are shared by these callbacks, the
 * call-state listener and the spinner listener. A bell player sounds over the chant, and lifecycle
 * methods manage an ongoing notification, analytics and the release of the players.
 */
package com.prilelia.buddhachants;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.ShareCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ShareActionProvider;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity {
	
	ImageButton bv,be,st;
	RelativeLayout godbg;
	TextView tv;				//times played
	MediaPlayer mpbell;
	MediaPlayer conchm;
	Spinner replay;
	Handler handler;
	/**
	 * Player for the selected chant, replaced by selecttrack on every track change; the playback
	 * methods, callbacks and listeners all act on whichever instance is current.
	 */
	MediaPlayer mp=null;
	/**
	 * Duration in milliseconds of the current track, read once in selecttrack; it is the period of
	 * the counterz ticks and the base of the loop_stopper delay.
	 */
	int sound_length;
	CharSequence auto_off_message;
	private Vibrator myVib;	
	NotificationManager mNotificationManager;
    private ShareActionProvider mShareActionProvider;
    PhoneStateListener phoneStateListener;
    /**
     * Same id is used by notify in onPause and by cancel in onCreate and onStop, so each cancel
     * removes the notification posted earlier.
     */
    int notifyid = 12;
	/**
	 * Index into items and into the selecttrack branches, from 0 to 15.
	 */
	int currentselection=0;
	/**
	 * appactive becomes 1 on the first playsound and 0 from the back dialog, and onStop tears down
	 * only at 0; chkplay is 1 while a chant is meant to play and gates both counter re-posting and
	 * auto-play after a track change; restart_pending is set and cleared within applyRepeatCount.
	 */
	int appactive=0,times_played=0,restart_pending=0,chkplay=0;
	char appname=27 ;
	CharSequence ver=" v6";
	/**
	 * Number of plays before auto stop, set by RepeatCountListener; the spinner's first entry maps
	 * to 9999.
	 */
	double play_times=0;
	/**
	 * Checked by counterback before it increments, and cleared when the final repeat completes.
	 */
	boolean sound_playing=true;
	/**
	 * Dialog labels; position i matches branch i in selecttrack and case i in the selection
	 * listener.
	 */
	CharSequence[] items={
			"#1.Buddham Saranam Gacchami",
            "#2.Om Mani Padme Hum",
            "#3.Om Mani Padme Hum-Music",
            "#4.Nam myoho renge kyo",
            "#5.Great Compassion Mantra",
            "#6.Bodhisattva Cundi",
            "#7.Medicine Buddha",
            "#8.Vairocana Buddha",
            "#9.Amitabha ",
            "#10.Kuan Shi Yin Pusa",
            "#11.Manjusri Buddha",
            "#12.Ksitigarbha ",
            "#13.DZAMBHALA",
            "#14.Prajna Paramita ",
            "#15.Shakyamuni Buddha",
            "#16.Green Tara Mantra",
            					};	
	
 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		 // Look up the AdView as a resource and load a request.
	    AdView adView = this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
		
		// Created on the main thread, so counterz, loop_stopper and the counter's text updates all
		// run there.
		handler= new Handler();
			
		godbg=findViewById(R.id.bgimg);
		
	 	tv = findViewById(R.id.textView1);	
		bv = findViewById(R.id.imageButton1);
		// Must come after the godbg lookup, since selecttrack sets its background; mp is still
		// null here, so nothing is released or cancelled.
		selecttrack();
		// Bell and conch have their own players so they can sound over the chant without touching
		// mp.
		mpbell = MediaPlayer.create(this, R.raw.tbfp1);
		conchm = MediaPlayer.create(this, R.raw.conch);
		myVib = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);	
		be = findViewById(R.id.imageButton2);
		st = findViewById(R.id.imageButton3);	
		replay = findViewById(R.id.spinner1);
		
	    // Spinner entries come from a resource array; RepeatCountListener maps positions 0 to 5 to
	    // repeat counts.
	    ArrayAdapter<CharSequence> adapter=ArrayAdapter.createFromResource(this, R.array.Replay_arrays, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
		replay.setAdapter(adapter);
		replay.setOnItemSelectedListener(new RepeatCountListener());
			
		mNotificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears any "is running" notification left by an earlier onPause.
		mNotificationManager.cancel(notifyid);	
		
		// Stops the chant whenever a call rings or is in progress
		phoneStateListener = new PhoneStateListener() { 
		    @Override 
		    public void onCallStateChanged(int state, String incomingNumber) { 
		       // Ringing and off-hook run the same reset as the stop branch of playsound; the idle
		       // state does nothing, so playback does not resume after the call.
		       if(state == TelephonyManager.CALL_STATE_RINGING) 
		       { 

		    	   mp.pause();
					mp.seekTo(0);
					handler.removeCallbacks(counterz); 
					handler.removeCallbacks(loop_stopper);
					tv.setText("0");
					bv.setImageResource(R.drawable.playzz);  
					chkplay=0;
		    	    // Phone is ringing 
		       } else if(state == TelephonyManager.CALL_STATE_IDLE) 
		       { 
		         // Phone is idle, nothing to do 
		           
		       } else if(state == TelephonyManager.CALL_STATE_OFFHOOK) 
		       { 

		    	   mp.pause();
					mp.seekTo(0);
					handler.removeCallbacks(counterz); 
					handler.removeCallbacks(loop_stopper);
					tv.setText("0");
					bv.setImageResource(R.drawable.playzz);
					chkplay=0;
		    	   
		    	     // Phone is offhook, a call is in progress
		       } 
		        super.onCallStateChanged(state, incomingNumber); 
		    }
		  }; 
		  TelephonyManager mgr = 	  (TelephonyManager) getSystemService(TELEPHONY_SERVICE); 
		  if(mgr != null) { 
		    // The registration is undone in onDestroy with LISTEN_NONE.
		    mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE); 
		  } 
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Track");		
		builder.setIcon(R.drawable.ic_launcher);
		
		builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		
		
		// The builder is built once with the index current at this moment. The track button's
		// listener re-marks the checked row each time the dialog is shown.
		builder.setSingleChoiceItems(items, currentselection,new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int item) {	
		
		    // Every case follows one pattern: picking the row already current does nothing;
		    // otherwise the index is stored, its label toasted and the player swapped by
		    // selecttrack. Then, if chkplay shows a chant was playing, playsound starts the new
		    // track from the top; selecttrack leaves chkplay untouched and the fresh player is not
		    // playing, so playsound takes its start branch.
		    switch (item) {
		    case 0:
		    	if (currentselection==0){
		    		break;
		    	}
		    	else{
		    		
		    		currentselection=0;
			        Toast.makeText(getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
			        selecttrack();
			        if(chkplay>0){
			        playsound();
			         }		        	  
		        }
		          break;
		    case 1:
		    	if (currentselection==1){
		    		break;
		    	}
		    	else{
		    		currentselection=1;
			        Toast.makeText(getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
			        selecttrack();
			        if(chkplay>0){
			        playsound();
			        }	
		        }
		          break;	          
		    case 2:
		    	if (currentselection==2){
		    		break;
		    	}
		    	else{
		    		currentselection=2;
			        Toast.makeText(getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
			        selecttrack();
			        if(chkplay>0){

			        playsound();
			        }	
		        }
		          break;
		    case 3:
		    	if (currentselection==3){
		    		break; 
		    	}
		    	else{
		    		currentselection=3;
			        Toast.makeText(getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
			        selecttrack();
			        if(chkplay>0){
			        playsound();
			         }	
		        }
		          break;	        	  
		    case 4:
		    	if (currentselection==4){
		    		break;
		    	}
		    	else{
		    		currentselection=4;
			        Toast.makeText(getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
			        selecttrack();
			        if(chkplay>0){
			        playsound();
			         }	
		        }
		          break;
		    case 5:
		    	if (currentselection==5){
		    		break;
		    	}
		    	else{
		    		currentselection=5;
			        Toast.makeText(getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
			        selecttrack();
			        if(chkplay>0){
			        playsound();
			         }	
		        }
		          break;
		    case 6:
		    	if (currentselection==6){
		    		break;
		    	}
		    	else{
		    		currentselection=6;
			        Toast.makeText(getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
			        selecttrack();
			        if(chkplay>0){
			        playsound();
			         }	
		        }
		          break;
		    case 7:
		    	if (currentselection==7){
		    		break;
		    	}
		    	else{
		    		currentselection=7;
			        Toast.makeText(getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
			        selecttrack();
			        if(chkplay>0){
			        playsound();
			         }	
		        }
		          break;
		    case 8:
		    	if (currentselection==8){
		    		break;
		    	}
		    	else{
		    		currentselection=8;
			        Toast.makeText(getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
			        selecttrack();
			        if(chkplay>0){
			        playsound();
			         }	
		        }
		          break;
		    case 9:
		    	if (currentselection==9){
		    		break;
		    	}
		    	else{
		    		currentselection=9;
			        Toast.makeText(getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
			        selecttrack();
			        if(chkplay>0){
			        playsound();
			         }	
		        }
		          break;
		    case 10:
		    	if (currentselection==10){
		    		break;
		    	}
		    	else{
		    		currentselection=10;
			        Toast.makeText(getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
			        selecttrack();
			        if(chkplay>0){
			        playsound();
			         }	
		        }
		          break;
		    case 11:
		    	if (currentselection==11){
		    		break;
		    	}
		    	else{
		    		currentselection=11;
			        Toast.makeText(getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
			        selecttrack();
			        if(chkplay>0){
			        playsound();
			         }	
		        }
		          break;	          
		    case 12:
		    	if (currentselection==12){
		    		break;
		    	}
		    	else{
		    		currentselection=12;
			        Toast.makeText(getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
			        selecttrack();
			        if(chkplay>0){
			        playsound();
			         }	
		        }
		          break;        
		    case 13:
		    	if (currentselection==13){
		    		break;
		    	}
		    	else{
		    		currentselection=13;
			        Toast.makeText(getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
			        selecttrack();
			        if(chkplay>0){
			        playsound();
			         }	
		        }
		          break;
		    case 14:
		    	if (currentselection==14){
		    		break;
		    	}
		    	else{
		    		currentselection=14;
			        Toast.makeText(getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
			        selecttrack();
			        if(chkplay>0){
			        playsound();
			         }	
		        }
		          break;	          
		    case 15:
		    	if (currentselection==15){
		    		break;
		    	}
		    	else{
		    		currentselection=15;
			        Toast.makeText(getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
			        selecttrack();
			        if(chkplay>0){
			        playsound();
			         }	
		        }
		          break;	          
		          }
			        // Runs after every case, including a re-pick of the current row, so any tap
			        // closes the dialog.
			        dialog.dismiss();
		    }
		});
		
		st.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// A new dialog is created from the shared builder on each press, so the builder's
				// listeners and items are reused every time.
				AlertDialog alert = builder.create();
				alert.show();
				alert.getListView().setItemChecked(currentselection, true);
						
			}
		});
 		
        bv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The same button starts and stops the chant, depending on whether mp is playing.
				playsound();
				
			}
		});
        
        
        be.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				playbell();
			}
		});
        
        
      
 
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		
		   MenuItem item = menu.findItem(R.id.menu_item_share);
		   // Kept in a field so setShareIntent can update the provider later.
		   mShareActionProvider = (ShareActionProvider) item.getActionProvider(); 
		   setShareIntent(createShareIntent());
		 
		return true;
	}
	
	
    // Call to update the share intent
    private void setShareIntent(Intent shareIntent) {
  
    	if (mShareActionProvider != null) {
    		mShareActionProvider.setShareIntent(shareIntent);
    	}
    }
    
    
    private Intent createShareIntent() {
    
    	// Store page address built from this app's own package name.
    	String playStoreLink = "https://play.google.com/store/apps/details?id="+getPackageName();
    	String yourShareText = "Love this app please try "+playStoreLink;
    	Intent shareIntent = ShareCompat.IntentBuilder.from(this).
    	 	setType("text/plain").
    	 	setText(yourShareText).
    	 	getIntent();
    	   	
    	    mShareActionProvider.setShareIntent(shareIntent);
    	
    	return shareIntent;
    }
	
	private void selecttrack() {
		
	     // Tears down the previous player first: it is stopped and released, both pending
	     // callbacks are cancelled so neither runs against the released player, and the counter
	     // display returns to zero.
	     if(mp !=null){
	    	 
		       mp.stop();
		       mp.release();
		       mp= null;
		       handler.removeCallbacks(counterz); 
		       handler.removeCallbacks(loop_stopper); 
		       tv.setText("0");
		       
		     }	   	
		
		// Each branch loads one raw track and its matching background; an index outside 0 to 15
		// matches no branch and leaves mp null.
		if(currentselection == 0){
		    
			
			mp = MediaPlayer.create(this, R.raw.track1);	
			// getDuration gives milliseconds; this value drives both the counting period and the
			// auto-stop delay in playsound.
			sound_length = mp.getDuration();
			System.out.println(); 
	        godbg.setBackgroundResource(R.drawable.god2b);
			
		}else if(currentselection == 1){
				
			mp = MediaPlayer.create(this, R.raw.track2);
			sound_length = mp.getDuration();
			System.out.println(); 
	        godbg.setBackgroundResource(R.drawable.god3);
			
			
		}else if(currentselection == 2){
					
			 mp = MediaPlayer.create(this, R.raw.track3);	
			 sound_length = mp.getDuration();
			  godbg.setBackgroundResource(R.drawable.one);
			
			
		}else if(currentselection == 3){
			
			 mp = MediaPlayer.create(this, R.raw.track4);
			 sound_length = mp.getDuration();
			 godbg.setBackgroundResource(R.drawable.two);
			
			
		}else if(currentselection == 4){
			
			 mp = MediaPlayer.create(this, R.raw.track5);  
			 sound_length = mp.getDuration();
	          godbg.setBackgroundResource(R.drawable.buddha2);
			
			
		}else if(currentselection == 5){
			
			 mp = MediaPlayer.create(this, R.raw.buddha3);  
			 sound_length = mp.getDuration();
	         godbg.setBackgroundResource(R.drawable.buddha3);
		}else if(currentselection == 6){
			
			 mp = MediaPlayer.create(this, R.raw.buddha4);  
			 sound_length = mp.getDuration();
	         godbg.setBackgroundResource(R.drawable.buddha4);
		}else if(currentselection == 7){
			
			 mp = MediaPlayer.create(this, R.raw.buddha5);  
			 sound_length = mp.getDuration();
	         godbg.setBackgroundResource(R.drawable.buddha5);
		}else if(currentselection == 8){
			
			 mp = MediaPlayer.create(this, R.raw.buddha8);  
			 sound_length = mp.getDuration();
	         godbg.setBackgroundResource(R.drawable.buddha8);
		}else if(currentselection == 9){
			
			 mp = MediaPlayer.create(this, R.raw.buddha9);  
			 sound_length = mp.getDuration();
	         godbg.setBackgroundResource(R.drawable.buddha9);
		}else if(currentselection == 10){
			
			 mp = MediaPlayer.create(this, R.raw.buddha10);  
			 sound_length = mp.getDuration();
	         godbg.setBackgroundResource(R.drawable.buddha10);
		}else if(currentselection == 11){
			
			 mp = MediaPlayer.create(this, R.raw.buddha11);  
			 sound_length = mp.getDuration();
	         godbg.setBackgroundResource(R.drawable.buddha11);
		}else if(currentselection == 12){
			
			 mp = MediaPlayer.create(this, R.raw.buddha12);  
			 sound_length = mp.getDuration();
	         godbg.setBackgroundResource(R.drawable.buddha12);
		}else if(currentselection == 13){
			
			 mp = MediaPlayer.create(this, R.raw.buddha13);  
			 sound_length = mp.getDuration();
	         godbg.setBackgroundResource(R.drawable.buddha13);
		}else if(currentselection == 14){
			
			 mp = MediaPlayer.create(this, R.raw.buddha14);  
			 sound_length = mp.getDuration();
	         godbg.setBackgroundResource(R.drawable.buddha14);
		}else if(currentselection == 15){
			
			mp = MediaPlayer.create(this, R.raw.green);  
			 sound_length = mp.getDuration();
	         godbg.setBackgroundResource(R.drawable.green);
		}
	}
	
	public void playconchb() {		
		// Vibrates for 150 ms, then rewinds the conch if it is already sounding before starting
		// it, so rapid presses retrigger it from the start.
		myVib.vibrate(150);
		if(conchm.isPlaying()){
			
			conchm.seekTo(0);	
			conchm.start();			
		}else{

			conchm.start();
		}
	}
	
	public void playbell() {			
		// Same pattern as playconchb: a 150 ms vibration, then the bell restarts from the
		// beginning even if it is mid-ring.
		myVib.vibrate(150);
		if(mpbell.isPlaying()){

			mpbell.seekTo(0);	
			mpbell.start();
		}else{

			mpbell.start();
		}
	}
	
	public void playsound() {
	
		// Marks the app as used, which keeps onStop out of its teardown branch.
		appactive =1;
		
		// Toggle: a playing track is stopped and reset; anything else is started as a fresh run.
		if (mp.isPlaying()) {	
			
			mp.pause();
			mp.seekTo(0);
			handler.removeCallbacks(counterz); 
			handler.removeCallbacks(loop_stopper); 
			tv.setText("0");	
			bv.setImageResource(R.drawable.playzz);
			chkplay=0;
			
		} else {		
		    sound_playing=true;
			// The first play counts as 1; counterz adds one for each elapsed track length.
			times_played=1;
			tv.setText(""+times_played);
			bv.setImageResource(R.drawable.stopzz);
			mp.seekTo(0);		
			mp.start();
			// Looping repeats the track without a gap; loop_stopper turns it off during the last
			// repeat.
			mp.setLooping(true);
			handler.postDelayed(counterz, sound_length); //Delay between the repeats	
			// Fires 0.2 of a track length before the last repeat would end. Example: play_times 11
			// and a 60000 ms track give 60000 × 10.8 = 648000 ms, inside the 11th play (600000 to
			// 660000 ms), so that play finishes and stops. Java narrowing turns a product beyond
			// int range into Integer.MAX_VALUE.
			handler.postDelayed(loop_stopper,((int)(sound_length*(play_times-0.2))));
			chkplay=1;
			
			
		}
	}
	
	// Runs during the last repeat: stops looping so playback ends when the track completes
	public Runnable loop_stopper = new Runnable() {
		
		@Override
		public void run() {

			mp.setLooping(false);
			
			// Installed only here, once looping is off, so the completion handler runs at the end
			// of the final repeat; its mp parameter is the player that finished.
			mp.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					
					 mp.pause();
					 mp.seekTo(0);
					 mp.setLooping(false);
					 // Clearing sound_playing keeps any counterback still running from
					 // incrementing past the end.
					 sound_playing=false;
				     tv.setText("0");
				       times_played=1;
				       bv.setImageResource(R.drawable.playzz);
				       chkplay=0;
				      // Removes a counterz that a late tick may have re-posted after playback
				      // ended.
				      handler.removeCallbacks(counterz); 
				      handler.removeCallbacks(loop_stopper); 

				     Toast toast=Toast.makeText(getApplicationContext(),"Repeat completed & Audio stopped",Toast.LENGTH_SHORT);
		    	    toast.setGravity(Gravity.CENTER,0,0);
		    	    toast.show(); 
		    	    
				}
			});
		
		  }   
		};	
	
   /**
    * One counting tick. It raises times_played by one while sound_playing is set and, while the
    * track plays (chkplay), shows the value and re-posts counterz one track length later. This keeps
    * the count running until counterz is removed from the handler or playback stops.
    */
   public class counterback extends AsyncTask<Integer, Integer, Integer>{

		@Override
		protected Integer doInBackground(Integer... arg0) {
			// times_played is changed on the background thread and read on the UI thread in
			// onPostExecute.
			if(sound_playing){
			times_played=times_played+1;
			}
			return null;
		}
		
		
		protected void onPostExecute(Integer result) {
         if(chkplay>0){
         tv.setText(""+times_played);   
         // Each tick schedules the next one a track length later, so the count advances once per
         // repeat until chkplay drops to 0 or counterz is removed.
         handler.postDelayed(counterz,sound_length);
         }
          super.onPostExecute(result);
		}
   }
	
   	
   public Runnable counterz = new Runnable() {
	    
	    public void run()
	    {
		  new counterback().execute(times_played);	        
	    }   
	  } ;
	  
	
	@Override
	public void onBackPressed() {
	
		  // super is not called, so Back only shows this dialog; the activity stays unless one of
		  // its buttons is chosen.
		  new AlertDialog.Builder(this)
		     .setMessage("Do you like to rate this app?")
		     .setCancelable(true)			     
		     .setPositiveButton("RATE NOW",
		        new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		                startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id="+ getPackageName()))); 
		                // Zeroing appactive before the direct onStop call makes onStop take its
		                // teardown branch.
		                appactive=0;
		                onStop();
		               
		           }
		        })
		    .setNegativeButton("Exit",
		        new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                // Same teardown path as the rate button, without opening the store.
		                appactive=0;
		                onStop();
		               
		           	
		           }
		        })
		     .show();
	}
	 
   @Override
  public boolean onOptionsItemSelected(MenuItem item) {
	// Handle item selection
		super.onOptionsItemSelected(item);
	    switch (item.getItemId()) {
	        case R.id.menu_about:
	      	AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
	        // The message is the app name followed by the ver suffix.
	        dlgAlert.setMessage(getString(R.string.app_name)+ver);
	        dlgAlert.setTitle("About");
	        dlgAlert.setPositiveButton("Close", null);

	        dlgAlert.setNegativeButton("Try moreapps", new DialogInterface.OnClickListener() {
	       	public void onClick(DialogInterface dialog, int which) {
	       		Intent goToMarket = new Intent(Intent.ACTION_VIEW)
	       		.setData(Uri.parse("market://search?q=pub:\"Example Publisher\""));
	       		startActivity(goToMarket);    
	            	       	}
	            });

	        dlgAlert.setPositiveButton("Close", null);
	        dlgAlert.setCancelable(true);
	        dlgAlert.create().show();

	      break;

	    case	R.id.changetrack:
	      	// Reuses the track button's listener, so the menu item and the button show the same
	      	// dialog.
	      	st.performClick();
	  	   break;

	  	  case R.id.Moreapps:
	  		   Intent goToMarket = new Intent(Intent.ACTION_VIEW)
	  		   .setData(Uri.parse("market://search?q=pub:\"Example Publisher\""));
	  		   startActivity(goToMarket);
	  		   break;
	  		  
	  		    default:
	    }
	    return true;
	}
	  
	
	@Override
	public void onPause() {

		// An ongoing notification is posted each time the activity leaves the foreground; onCreate
		// and onStop cancel it by notifyid.
		super.onPause();
		 
		// Show an ongoing notification with the notifyid
		NotificationCompat.Builder mBuilder =
	    new NotificationCompat.Builder(this);
	    mBuilder.setContentTitle(getString(R.string.app_name))
	    .setContentText("is running")
	    .setSmallIcon(R.drawable.ic_launcher);
	    
	    
	    // Explicit Intent for opening the app
	    Intent notificationIntent = new Intent(this, MainActivity.class);
	    notificationIntent.setAction(Intent.ACTION_MAIN);
	    notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	    // CLEAR_TOP with SINGLE_TOP brings back the existing instance rather than stacking a new
	    // one when it is still on top.
	    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    
	    mBuilder.setContentIntent(PendingIntent.getActivity(this,  0,  notificationIntent,   0));
	         
	    mNotificationManager.notify(
	    		notifyid, 
	            mBuilder.build());
	        
	   
	}
	

	
	public void onStart() {
		super.onStart();
		  // Analytics start pairs with activityStop in onStop, which is reached only in the
		  // teardown branch.
		  EasyTracker.getInstance().activityStart(this);
	}
	@Override
	public void onStop() {
		
		super.onStop();		
		
		
		// Teardown happens only when appactive is 0 or less, that is, before the first playsound
		// or after a back-dialog button; otherwise, once a chant has been played, leaving the
		// screen keeps it playing in the background.
		if (appactive<=0) {
			
		    EasyTracker.getInstance().activityStop(this);  
		    handler.removeCallbacks(counterz); 
	    	handler.removeCallbacks(loop_stopper);
			mp.release();
			mp=null;
			mpbell.release();
			mpbell=null;

		// Close the Notification 
		   if (mNotificationManager != null) {
		      mNotificationManager.cancel(notifyid);	
		   }
		   // Ends the process after the players are released and the notification cleared.
		   System.exit(0);
		   }
		}

	// Releases what onCreate set up, so a recreated activity (e.g. after rotation) leaves no
	// player or call listener behind.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if(mgr != null) {
			// LISTEN_NONE unregisters the call-state listener registered in onCreate.
			mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		handler.removeCallbacks(counterz);
		handler.removeCallbacks(loop_stopper);
		mp.release();
		mp=null;
		mpbell.release();
		mpbell=null;
		conchm.release();
		conchm=null;
	}
	
	
 public class RepeatCountListener implements OnItemSelectedListener {
	 
	@Override
		public void onItemSelected(AdapterView<?> parent, View arg1, int pos,long id) {
		
		    // Positions 1 to 5 set a count and a message and restart a running chant through
		    // applyRepeatCount; position 0 only sets 9999, with no toast and no restart.
		    switch(replay.getSelectedItemPosition()){
			 
		    case 0:	play_times=9999;
		    	break;		    
			    case 1:  play_times=11;
			    		 auto_off_message="Auto off music after 11 counts";
			    		 applyRepeatCount();
			    		
			    	break;
			    case 2:  play_times=21;		
			    		  auto_off_message="Auto off music after 21 counts";
			    		 applyRepeatCount();
			    	break;
			    case 3:  play_times=28;
			    		 auto_off_message="Auto off music after 28 counts";
			    		 applyRepeatCount();
			    	break;
			    case 4:  play_times=51;
			    		 auto_off_message="Auto off music after 51 counts";
			    		 applyRepeatCount();
			    			
			    	break;
			    case 5:  play_times=108;
		    		 auto_off_message="Auto off music after 108 counts";
		    		 applyRepeatCount();		    			
			    	break;			    
			    }	    
			 }
		  
		 public void onNothingSelected(AdapterView<?> arg0) {
			
		}
		 // Announces the new repeat count and restarts playback if it was running
		 public void applyRepeatCount() {
		
		    // Shown whether or not a chant is playing.
		    Toast toast=Toast.makeText(getApplicationContext(),auto_off_message,Toast.LENGTH_SHORT);
		    toast.setGravity(Gravity.CENTER,0,0);
		    toast.show();  
		    
		    	// A running chant loses its looping and both callbacks before the restart, so the
		    	// old loop_stopper, timed from the previous play_times, cannot fire.
		    	if(mp.isPlaying()){
		    		
		    		
		    		mp.setLooping(false);
		    		handler.removeCallbacks(counterz); 
			        handler.removeCallbacks(loop_stopper);
			        times_played=1;
			   		tv.setText("0");   
			   		restart_pending=1;
		    	    }
		    // restart_pending is set only by the branch above and is cleared right after the restart,
		    // so a change made while stopped just records the new count.
		    if(restart_pending>=1){
		        mp.pause();   
	            mp.seekTo(0);         		      	   
	       	  	// mp is paused at this point, so playsound takes its start branch and schedules
	       	  	// loop_stopper with the new play_times.
	       	  	playsound();   
	       	  	restart_pending=0;
		    }
		    
		}
		}
		
		
	
}
