/*
 * Plays a looping chant track with an on-screen repeat count, stops it automatically after the
 * count picked in a spinner, and also plays a bell sound, pauses playback on phone calls, posts a
 * notification when paused and offers share, rate and about menus. The track player mp, the
 * counters times_played and chkplay, and the lengths sound_length and play_times are shared
 * between the button listeners, the call listener and two Handler runnables. playsound schedules
 * counterz, which counts one pass per track length through counterback, and loop_stopper, which
 * ends looping near the last pass. Every stop path removes both runnables. selecttrack must create
 * mp before playsound or any call listener touches it.
 */
package com.prilelia.buddhachants;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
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
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ShareActionProvider;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class CopyOfMainActivity extends Activity {
	
	
   /**
    * Track player, created by selecttrack for currentselection; it is released and set to null
    * when the track changes and in onStop or onDestroy.
    */
   MediaPlayer mp=null;
   MediaPlayer conchm;
   MediaPlayer mpbell;
   /**
    * One id is used for notify in onPause and for cancel in onCreate and onStop, so the same
    * notification is replaced or removed rather than stacked.
    */
   int notifyid=12;
   
   int currentselection = 0;
   /**
    * playsound sets this to 1, and the back dialog's buttons set it to 0 before calling onStop.
    * onStop tears everything down only when it is 0 or less.
    */
   int appactive=0;

   /**
    * Count shown in tv, starting at 1 when playback starts. counterback raises it by one per track
    * length.
    */
   int times_played=0;
   int restart_pending=0;
   /**
    * 1 while a playsound start is in effect, 0 after any stop. It gates both the rescheduling in
    * counterback and the restart after a track change.
    */
   int chkplay=0;
   
   char appname=27;
   CharSequence ver = " v2.0";
   /**
    * Set by RepeatCountListener just before applyRepeatCount shows it in a toast.
    */
   CharSequence auto_off_message;
   
   
    /** 
     * the handler used by counter and stop loop method
     */
    Handler handler;
   
   

   /**
    * play times count
    */
   double play_times=0; 
   
    /**
     * The boolean value indicating whether the sound is playing
     */
    boolean sound_playing=true; 
    
    /**
     * sound length
     */
    int sound_length; 
	
   TextView tv;
   
   /**
    * bv toggles the track and swaps its icon between play and stop, be plays the bell and st opens
    * the track dialog.
    */
   ImageButton bv,be,st;
  
   Spinner replay;
   
   private Vibrator myVib;
   
   /**
    * list of track
    */
   CharSequence[] items = {"#1.Track 1","#2.Track 2","#3.Track 3","#4.Track 4"};

   
   private ShareActionProvider mShareActionProvider;
   NotificationManager mNotificationManager;
   PhoneStateListener phoneStateListener;
   
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	  
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

     
     // Look up the AdView as a resource and load a request.
     AdView adView = this.findViewById(R.id.adView);
     AdRequest adRequest = new AdRequest.Builder().build();
     adView.loadAd(adRequest);
        
        
     // handler and tv are assigned before selecttrack, which uses both when it replaces an
     // existing player.
     handler = new Handler();
	 tv = findViewById(R.id.textView1);
	  
	 bv = findViewById(R.id.imageButton1);
	 selecttrack();

     // The bell and conch players are created once and reused for every tap, not recreated like
     // the track player.
     mpbell = MediaPlayer.create(CopyOfMainActivity.this, R.raw.tbfp1);
     conchm = MediaPlayer.create(CopyOfMainActivity.this, R.raw.conch);
     
    
     myVib = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);

     be = findViewById(R.id.imageButton2);
     st = findViewById(R.id.imageButton3);
      
     replay = findViewById(R.id.spinner1);
     
     // Spinner positions 0 to 5 are mapped to repeat counts in RepeatCountListener, so the
     // resource array must keep that order.
     ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
            this, R.array.Replay_arrays, android.R.layout.simple_spinner_item);
      
     adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        
     replay.setAdapter(adapter);
     
     replay.setOnItemSelectedListener(new RepeatCountListener());
      
     
     mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
     
     // Removes a notification left by an earlier onPause of this app.
     mNotificationManager.cancel(notifyid);
        
        
     //Detect Call Activity
        phoneStateListener = new PhoneStateListener() {
            public void onCallStateChanged(int state, String incomingNumber) {
              // Ringing and off-hook run the same stop steps as playsound's stop branch. Idle does
              // nothing, so playback stays stopped after the call.
              if (state == TelephonyManager.CALL_STATE_RINGING) {
              
            	  mp.pause();
              	  mp.seekTo(0);
                  handler.removeCallbacks(counterz);  
                  handler.removeCallbacks(loop_stopper);
                  tv.setText("0");
                  bv.setImageResource(R.drawable.playzz);
                  chkplay=0;
            
              } else if(state == TelephonyManager.CALL_STATE_IDLE) {
              	
              } else if(state == TelephonyManager.CALL_STATE_OFFHOOK) {
              //when Off hook i.e in call
               
            	  mp.pause();
              	  mp.seekTo(0);
                  handler.removeCallbacks(counterz);
                  handler.removeCallbacks(loop_stopper);
                  tv.setText("0");
                  bv.setImageResource(R.drawable.playzz);
                  chkplay=0;
              
              }
              super.onCallStateChanged(state, incomingNumber);
            }
          };
          
          
          TelephonyManager mgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
          // getSystemService can return null when the service is absent, so call listening is
          // skipped then.
          if(mgr != null) {
        	  mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
          } 
        
          
          // The builder is built once here. Each tap on st creates a fresh dialog from it.
          final AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setTitle("Select Track");
          builder.setIcon(R.drawable.ic_launcher);
          builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                  dialog.dismiss();
              }
          });
        
          // The initial check position is read once, when onCreate builds the dialog. The track
          // button's listener re-checks the current track each time the dialog is shown.
          builder.setSingleChoiceItems(items, currentselection, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int item) {
            	  
                // All four cases follow the same pattern. Choosing the current track does nothing.
                // Otherwise selecttrack releases the old player and loads the new one, and chkplay
                // still holds the previous state. Example: track index 0 is playing (chkplay 1)
                // and index 2 is picked; the new player is not yet playing, so playsound takes its
                // start branch and counting restarts at 1.
                switch(item) {
                
                    case 0: 
                       if(currentselection != 0){
                   		 currentselection = 0;
                  
                   		Toast.makeText(getApplicationContext(),  items[item],Toast.LENGTH_SHORT).show();
                   		selecttrack();
        					if(chkplay>0){
        						playsound();
        					}
                   		}
                    
                    	break;
                    case 1: 
                        if(currentselection != 1){
                        	 currentselection = 1; 
                        	 
                        	 Toast.makeText(getApplicationContext(),  items[item], Toast.LENGTH_SHORT).show();
                        	 selecttrack();
         					if(chkplay>0){
         						playsound();
         					}
                        }
                    
                    	break;
                        
                   case 2: 
                       if(currentselection != 2){
                    	   currentselection = 2; 
                    	
                            Toast.makeText(getApplicationContext(),  items[item], Toast.LENGTH_SHORT).show();
                            selecttrack();
					if(chkplay>0){
						playsound();
					}
                       }
                    	break;

                   case 3: 
                       if(currentselection != 3){
                    	   currentselection = 3;
                    	   
                    	   Toast.makeText(getApplicationContext(),  items[item],Toast.LENGTH_SHORT).show();
                    	   selecttrack();
					if(chkplay>0){
						playsound();
					}
                        } 
                    	break;          

                }
                
                // The dialog closes after any pick, including the track already selected.
                dialog.dismiss();
                
              }
              
          });
          
          
        st.setOnClickListener(new View.OnClickListener() {
         	    public void onClick(View arg0) {
         	    
         	    AlertDialog alert = builder.create();
         	    alert.show();    
         	   // The list view exists only after show, so the check is set here.
         	   alert.getListView().setItemChecked(currentselection, true);
         	    
         	    }
         	  });
        
      
        
	  bv.setOnClickListener(new View.OnClickListener(){

		@Override
		public void onClick(View v) {

			playsound();
		}
              
	  });

	  be.setOnClickListener(new View.OnClickListener(){

		@Override
		public void onClick(View v) {

		 playbell();
			
		}
              

	  });

	  
        
	  
    }
    
    
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu resource file.
        getMenuInflater().inflate(R.menu.main, menu);

        // Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.menu_item_share);

        // Get the provider and hold onto it to set/change the share intent.
        mShareActionProvider = (ShareActionProvider) item.getActionProvider();

        // Return true to display menu
        
        setShareIntent(createShareIntent());
        return true;
    }
    
    
    /**
     * The provider is null until onCreateOptionsMenu finds the share item.
     */
    private void setShareIntent(Intent shareIntent) {
        if (mShareActionProvider != null) {
            mShareActionProvider.setShareIntent(shareIntent);
        }
    }

    /**
     * Builds a plain-text share message pointing to the store listing for this package name. It
     * also pushes the intent to the provider directly, besides returning it.
     */
    private Intent createShareIntent() {
    	
    	String package_name = this.getPackageName();
        final String uri = "https://play.google.com/store/apps/details?id=" + package_name;
        
        String yourShareText = "Love this app please try " + uri;
      
        
        

            Intent shareIntent = ShareCompat.IntentBuilder.from(this)

                    .setType("text/plain")

                    .setText(yourShareText)

                    .getIntent();

            mShareActionProvider.setShareIntent(shareIntent);

           
            return shareIntent;
   }
    
    
    
    /**
     * Stops and releases any existing player, cancels both runnables and resets the display before
     * loading the new one. sound_length holds the duration in milliseconds and later serves as the
     * delay between counts.
     */
    protected void selecttrack() {

   if(mp!=null) 
   {	 
   mp.stop();
   mp.release();
   mp=null; 
   handler.removeCallbacks(counterz);
   handler.removeCallbacks(loop_stopper);
   tv.setText("0");
   }

   // The index-to-resource mapping is not in numeric order: 0 loads track1, 1 track5, 2 track4, 3
   // track3. Any other index leaves mp null.
   if(currentselection==0)
   {
	   mp = MediaPlayer.create(CopyOfMainActivity.this, R.raw.track1);
	   sound_length=mp.getDuration();
   }
   else if(currentselection==1)
   {
	   mp = MediaPlayer.create(CopyOfMainActivity.this, R.raw.track5);
	   sound_length=mp.getDuration();
   }
   
   else if(currentselection==2)
   {
	   mp = MediaPlayer.create(CopyOfMainActivity.this, R.raw.track4);
	   sound_length=mp.getDuration();
   }
   
	   else if(currentselection==3)
	   {
		   mp = MediaPlayer.create(CopyOfMainActivity.this, R.raw.track3);
		   sound_length=mp.getDuration();
	   }
	 
   
   }
 
    /**
     * Vibrates for 150 ms, then starts the conch. If it is already playing, it rewinds so a tap
     * restarts it from the beginning.
     */
    public void playconchb()
    {
    	 myVib.vibrate(150); 
  	  if ( !conchm.isPlaying()) {
	  conchm.start();
	  }

  	  else if (conchm.isPlaying()) {
	  conchm.seekTo(0);
	  conchm.start();
	  }
      
    }

    /**
     * Same as playconchb but for the bell: a tap during playback restarts the bell rather than
     * being ignored.
     */
    public void playbell()
    {
    	 myVib.vibrate(150); 
    	  if ( !mpbell.isPlaying()) {
    		  mpbell.start();
		  }

    	  else if (mpbell.isPlaying()) {
    		  mpbell.seekTo(0);
    		  mpbell.start();
		  }
        
    }

    
    
    /**
     * Acts as a toggle. If the track is idle it starts looping and schedules counting and
     * auto-stop. If it is playing it stops, rewinds and cancels both runnables.
     */
    public void playsound()
	{
		 
		 appactive=1;
				  if ( !mp.isPlaying()) {
				  	  
				  sound_playing=true;
				  times_played=1;
				  
				  tv.setText(""+times_played);
				  
				  bv.setImageResource(R.drawable.stopzz);
				 
				  mp.seekTo(0);
				  mp.start();
				  // Looping lets one start cover every repeat. loop_stopper later turns looping
				  // off so the final pass ends through the completion listener.
				  mp.setLooping(true);
				 
			      // The first count comes after one full track length. Each counterback then posts
			      // counterz again, so the count rises once per sound_length until counterz is
			      // removed or playback stops.
			      handler.postDelayed(counterz, sound_length);
			      
			      // The stop time lands inside the last pass. Example: a 10000 ms track with
			      // play_times 11 gives 10000 × 10.8 = 108000 ms, within the 11th pass (100000 to
			      // 110000). With looping off, that pass completes at 110000 ms. The int cast
			      // drops any fraction.
			      handler.postDelayed(loop_stopper,(int) (sound_length*(play_times-0.2)));
			      
			      chkplay=1;
				  }
				
				  else if (mp.isPlaying()) {
					  // Rewinding on stop means the next start always plays from the beginning.
					  mp.pause();
					  mp.seekTo(0);
					  handler.removeCallbacks(counterz);  
					  handler.removeCallbacks(loop_stopper);
					  tv.setText("0");
					  bv.setImageResource(R.drawable.playzz);
				
					  chkplay=0;
				  }
			
		}
    
    
    /**
     * Replaces the default back action with a dialog. Both buttons set appactive to 0 and call
     * onStop, which then releases the players and ends the process. Cancelling the dialog leaves
     * the app running.
     */
    @Override
    public void onBackPressed() {

    
                    new AlertDialog.Builder(this).setMessage("Do you like to rate this app?")
                    .setCancelable(true)
    .setPositiveButton("RATE NOW",
    
      new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                   dialog.cancel();
                   
                   // Opens the store page for this package before the process ends.
                   startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName())));
                   appactive=0;
                   onStop();
                  
                  
              }
       })
       .setNegativeButton("Exit",
         new DialogInterface.OnClickListener() {
       public void onClick(DialogInterface dialog, int id) {
                        
            appactive=0;
            onStop();
         }
         }).show();
      

    }
    
    
/*
 * Menu settings
 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
 */
  @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection 
            super.onOptionsItemSelected(item);

            // Every item, handled or not, ends with a return of true.
            switch (item.getItemId()) {
          case R.id.menu_about:
          
             AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);  
          
          // The about text is the app name followed by ver.
          dlgAlert.setMessage(getString(R.string.app_name)+ver);  
           
          dlgAlert.setTitle("About");

          dlgAlert.setPositiveButton("Close", null);

          dlgAlert.setNegativeButton("Try moreapps",
              new DialogInterface.OnClickListener() {

              
                public void onClick(DialogInterface dialog, int which) {

                  Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://search?q=pub:\"Samplepublisher\""));
                  startActivity(goToMarket);
                }
              }

          );

          dlgAlert.setPositiveButton("Close", null);

          dlgAlert.setCancelable(true);
          dlgAlert.create().show(); 

          break;
          
          case R.id.changetrack:
              
              // Reuses the track button's listener so the menu and the button open the same
              // dialog.
              st.performClick();
              break; 
          
          
          case R.id.Moreapps:
              
              Intent goto_Market = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://search?q=pub:\"Samplepublisher\""));
              startActivity(goto_Market);
              break; 

          
          
          
          
          
      }
    return true;
    } 

    
    /**
     * Posts an "is running" notification on every pause. Its intent uses CLEAR_TOP and SINGLE_TOP
     * so that tapping it returns to the existing activity instead of stacking a new one.
     */
    public void onPause() {
        super.onPause();
       
       
        NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(this);
          mBuilder.setContentTitle(getString(R.string.app_name)).setContentText("is running").setSmallIcon(R.drawable.ic_launcher);
          
          Intent notificationIntent = new Intent(this, CopyOfMainActivity.class);
    
          notificationIntent.setAction(Intent.ACTION_MAIN);
         notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
         notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
          mBuilder.setContentIntent(PendingIntent.getActivity(this, 0,
                  notificationIntent, 0));
          
         mNotificationManager.notify(notifyid, mBuilder.build()); 
       
    }
    
    
@Override
public void onStart() {
    super.onStart();
 // Initialize Google analytics
 EasyTracker.getInstance().activityStart(this);
    }


@Override
public void onStop() {
    super.onStop();
    // appactive is 0 until the first playsound. Leaving before any playback therefore ends the
    // process, while leaving after playback (for example with Home) keeps the audio running.
    if(appactive<=0) {
 // Exit the complete app when it is not kept active
        EasyTracker.getInstance().activityStop(this);
    
    handler.removeCallbacks(counterz);
    handler.removeCallbacks(loop_stopper);
    mp.release();
    mp=null;

    mpbell.release();
    mpbell=null;
    if (mNotificationManager != null) {
        mNotificationManager.cancel(notifyid);
      
    }
    // Ends the whole process, so nothing after this runs and onDestroy is not reached on this
    // path.
    System.exit(0);
}
}

// Releases what onCreate set up, so a recreated activity (e.g. after rotation) leaves no player or
// call listener behind.
@Override
protected void onDestroy() {
    super.onDestroy();
    TelephonyManager mgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
    if(mgr != null) {
        // LISTEN_NONE unregisters the call listener added in onCreate.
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


    /**
     * Increments the play count and, while playing, schedules the next count
     */
    public class counterback extends AsyncTask<Integer,Integer,Integer>{

		@Override
		protected Integer doInBackground(Integer... arg0) {
		
			// Runs off the main thread and counts only while sound_playing is true. playsound sets
			// it true and the completion listener sets it false.
			if(sound_playing)
				
			times_played=times_played+1;
			
			
			
			return null;
		}
		/**
		 * Runs on the main thread. counterz is reposted only while chkplay is above 0, because
		 * removeCallbacks cannot stop a task already executing, and this check ends the chain
		 * after a stop.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			 
			if(chkplay>0){
			 tv.setText(""+times_played);
			
			handler.postDelayed(counterz, sound_length);	
			}
	
			
			super.onPostExecute(result);
		}
		

    }



    /**
     * Turns looping off and installs a completion listener, so the pass in progress plays to its
     * end before the reset.
     */
    public Runnable loop_stopper = new Runnable() {
        @Override
        public void run() {
        	
        	mp.setLooping(false);   
        	
    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {  
    @Override  
    public void onCompletion(MediaPlayer mp) {  
    // The listener's mp parameter shadows the field, but both refer to the same player here.
    mp.pause();
    mp.seekTo(0);
    mp.setLooping(false);
    sound_playing=false;
	 tv.setText("0");
	 // The count is reset to 1 while the display shows 0, matching the value playsound sets on the
	 // next start.
	 times_played=1;
	 bv.setImageResource(R.drawable.playzz);
	 chkplay=0;
	 handler.removeCallbacks(counterz);
	 handler.removeCallbacks(loop_stopper);
	  Toast toast=Toast.makeText(getApplicationContext(), "Repeat completed & Audio stopped",Toast.LENGTH_SHORT);
	  toast.setGravity(Gravity.CENTER, 0, 0);
	  toast.show();
    } });   }};    

    
    
    /**
     * Runs on the handler's thread and starts a new counterback each time, since an AsyncTask
     * instance can execute only once.
     */
    public Runnable counterz = new Runnable() {
        @Override
        public void run() {
        // code to execute repeatedly
         new counterback().execute(times_played);
        }
          };
 

//Drop down menu for repeat the sound count
public class RepeatCountListener implements AdapterView.OnItemSelectedListener{

	    @Override
	    public void onItemSelected(AdapterView<?> parent, 
	        View arg1, int pos, long id) {
	    	
	    	
	    
	    
	     
	     // Maps positions to repeat counts: 0 to 9999, 1 to 11, 2 to 21, 3 to 28, 4 to 51 and 5 to
	     // 108.
	     switch(replay.getSelectedItemPosition())
	     {
	    
	       case 0:
	    	   // Position 0 skips applyRepeatCount, so playback already running keeps its earlier
	    	   // stop time until it is restarted.
	    	   play_times=9999;
	       break;
	       
	       case 1:
	    	   play_times=11;
	    	   auto_off_message="Auto off music after 11 counts";
     		  applyRepeatCount();	 
	    		  
	       break;
	   
	       case 2:
	    	   play_times=21;
	    	   auto_off_message="Auto off music after 21 counts";
	     		  applyRepeatCount();	 
	    	
	       break;
	    
	   case 3:
		   play_times=28;
		   auto_off_message="Auto off music after 28 counts";
    		  applyRepeatCount();	 
	       break;
	       
	   case 4:
		   play_times=51;
		   auto_off_message="Auto off music after 51 counts";
		  applyRepeatCount();	 
	       break;
	    
	   case 5:
		   play_times=108;
		   auto_off_message="Auto off music after 108 counts";
	     		  applyRepeatCount();	 
	    	  
	       break;
	    
	     }
	   
	   
	   }

	    /**
	     * Shows the auto-off message. If the track is playing, it cancels the schedule and
	     * restarts from count 1 so that the new play_times takes effect. Example: after 5 counts,
	     * picking 21 restarts playback, and it stops during the 21st pass.
	     */
	    public void applyRepeatCount()
	    {
	    
	    	Toast toast=Toast.makeText(getApplicationContext(), auto_off_message,Toast.LENGTH_SHORT);
	    	toast.setGravity(Gravity.CENTER, 0, 0);
	    	toast.show();
	    	  if(mp.isPlaying())
	    	  {
	    		mp.setLooping(false);
	    	  	handler.removeCallbacks(counterz);  
	  		  	handler.removeCallbacks(loop_stopper);
	  		  	times_played=1;
	  		  	tv.setText("0");
	  		  	restart_pending= 1;
	    	  }
		    	 
		       // restart_pending is set only in the branch above. When nothing is playing, only
		       // the toast and the new play_times apply.
		       if(restart_pending>=1)
		       {
				mp.pause();
				mp.seekTo(0);
				// The pause just before means playsound sees mp as not playing and takes its start
				// branch.
				playsound();
				 restart_pending=0;
		       } 
	    	
	    }
	    
	
	 @Override
	    public void onNothingSelected(AdapterView<?> arg0) 
	 {
		
	   }

 }
}
