package com.dalvedor.laserreflections;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

/**
 * Shows the ten difficulty levels and starts SurfaceActivity with the chosen one.
 */
public class LevelSelectorActivity extends Activity {

	/**
	 * These equal the platform's sensor-landscape orientation and the Gingerbread API level.
	 */
	final public static int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6; 
	final public static int ANDROID_BUILD_GINGERBREAD = 9; 
	/**
	 * Static. Its current value is sent as "modality" when a level starts.
	 */
	public static int stageSelected = 0;
	private MediaPlayer musicPlayer = null;
	private int textDim;


	@Override 
	public void onCreate(Bundle savedInstanceState) 
	{ 
		super.onCreate(savedInstanceState); 

		//Nascondi il titolo
		requestWindowFeature(Window.FEATURE_NO_TITLE); 

		//Blocca l'orientamento
		if(Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD)
			setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		//Nascondi la barra che contiene l'Orologio
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//layout
		setContentView(R.layout.level_selector_layout);

		//Acquisisco i dati sulla grandezza dello schermo
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		//testo descrittivo
		TextView description = (TextView) findViewById(R.id.levelDescription);
		// Large and extra-large screens get 35sp text and others 18sp. The same size is passed to
		// LevelsAdapter.
		if((getResources().getConfiguration().screenLayout&Configuration.SCREENLAYOUT_SIZE_MASK)>=Configuration.SCREENLAYOUT_SIZE_LARGE)
			textDim = 35;
		else
			textDim = 18;
		description.setTextSize(textDim);
		description.setText("* Select Difficulty Level *");
	}

	// Metodo di generazione griglia livelli
	private void setGridLevelAndRecord(){
		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new LevelsAdapter(this, textDim));
		gridview.setNumColumns(2);
		// Two columns, each half of HomePageActivity.SCREEN_WIDTH.
		gridview.setColumnWidth(HomePageActivity.SCREEN_WIDTH/2);	
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				//cambio il colore dell'immagine
				v.setBackgroundColor(Color.argb(180, 255, 255, 225));
				// Grid position 0..9 maps to difficulty 1..10.
				playGame(v, position + 1);
			}
		});
	}

	// Inizializza il game
	public void playGame(View view, int level){
		//cambio il colore dell'immagine
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			// View.setBackground exists only from API 16. Older versions get plain white.
			GradientDrawable gradient = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] {0xeeffffff,0xeeffffff,0xeeffffff});
			view.setBackground(gradient);
		}
		else
			view.setBackgroundColor(Color.WHITE);


		//metto lo stop della musica di background
		if(musicPlayer!=null){
			musicPlayer.stop();
		}

		//avvio la prossima view
		System.gc();
		Intent intent = new Intent(this, SurfaceActivity.class); 
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		bundle.putInt("modality", stageSelected);
		bundle.putInt("difficulty", level);
		intent.putExtras(bundle);
		view.getContext().startActivity(intent);
	}



	@Override
	public void onResume(){

		//play musica di sottofondo
		if(HomePageLayout.MUSIC){
			// A new player is created on every resume, and onPause stops and releases it. The grid
			// is also rebuilt on each resume.
			musicPlayer = MediaPlayer.create (this, R.raw.musica);
			if(musicPlayer!=null){
				musicPlayer.setLooping (true);
				musicPlayer.start ();
			}
		}

		//Creo la griglia di gioco
		setGridLevelAndRecord();

		//esecuzione metodo padre
		super.onResume();
	}


	@Override
	public void onPause()
	{
		if(musicPlayer!=null){
			//ferma la musica di sottofondo
			musicPlayer.stop();
			musicPlayer.release();
			musicPlayer = null;
		}


		// Callback richiamata dal sistema quando entro nello stato di Pause
		super.onPause();
	}



	// Chiude la schermata
	public void exitGame(View view){
		this.finish();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
}
