package com.dalvedor.laserreflections;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * One cell per level. getItem and getItemId carry no data, so only the position matters.
 */
public class LevelsAdapter extends BaseAdapter {

	private CharSequence[] mText = {  
			"Level 1", "Level 2", "Level 3", "Level 4", "Level 5",
			"Level 6", "Level 7", "Level 8", "Level 9", "Level 10"
	}; 

	private Context mContext;
	private DisplayMetrics displaymetrics;
	private int textDim;

	/**
	 * c must be an Activity, because it is cast to read the display size.
	 */
	public LevelsAdapter(Context c, int textDim) {
		mContext = c;
		this.textDim = textDim;

		//Ottengo la grandezza dello schermo
		displaymetrics = new DisplayMetrics();
		((Activity)c).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	}

	public int getCount() {
		return mText.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent){


		// Builds new views on every call and never reuses convertView. API 16 and later get
		// gradient backgrounds, while older versions get flat colors.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			//layout principale del ogni testo
			RelativeLayout updateView = new RelativeLayout(mContext);

			//text view (livello) e image view (quella a dx)
			RelativeLayout selectLevelOption = new RelativeLayout(mContext);

			//drawable di sfondo con bordo bianco
			GradientDrawable gradient = new GradientDrawable();
			gradient.setColor(Color.argb(150, 255, 250, 102));
			// Integer division: a 720 px screen height gives a 7 px corner radius and a 3 px white
			// border.
			gradient.setCornerRadius(HomePageActivity.SCREEN_HEIGHT/100);
			gradient.setStroke(HomePageActivity.SCREEN_HEIGHT/200, Color.WHITE);
			selectLevelOption.setBackground(gradient);

			// aggiunge il padding
			selectLevelOption.setPadding(
					displaymetrics.widthPixels/200,
					displaymetrics.widthPixels/200,
					displaymetrics.widthPixels/200,
					displaymetrics.widthPixels/200
					);

			//Image IMG_PLAY 
			ImageView IMG_PLAY = new ImageView(mContext);

			//Layout del IMG_PLAY in base alle dimensione dello schermo
			TextView txtView = new TextView(mContext);
			// Children of a RelativeLayout with no rules share the top-left corner. Right gravity
			// keeps the text clear of the icon.
			txtView.setGravity(Gravity.RIGHT);
			// A ninth of the screen height, e.g. 80 px on a 720 px display. The width
			// widthPixels/2.2 is about 581 px on a 1280 px display.
			txtView.setHeight(displaymetrics.heightPixels/9); 
			txtView.setPadding(
					displaymetrics.widthPixels/100,
					displaymetrics.widthPixels/100,
					displaymetrics.widthPixels/100,
					displaymetrics.widthPixels/100
					);
			txtView.setTextSize(textDim);
			txtView.setWidth((int) (displaymetrics.widthPixels/2.2));

			//imposto il drawable
			GradientDrawable gradientText = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] {0xffFFFFFF,0x88f3f0ac});
			txtView.setBackground(gradientText);

			//Posizionamento del IMG_PLAY relativo a se stesso
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(displaymetrics.heightPixels/9, displaymetrics.heightPixels/9);
			IMG_PLAY.setPadding(
					displaymetrics.widthPixels/120,
					displaymetrics.widthPixels/120,
					displaymetrics.widthPixels/120,
					displaymetrics.widthPixels/120
					);
			IMG_PLAY.setLayoutParams(layoutParams);
			IMG_PLAY.setImageResource(R.drawable.holeblue);
			IMG_PLAY.setAdjustViewBounds(true);

			//imposto il testo
			txtView.setText(Html.fromHtml("<b>"+mText[position]+"</b>"));

			//imposto il colore del testo
			txtView.setTextColor(Color.DKGRAY);

			//Aggiungo gli elementi al layout principale del singolo livello
			selectLevelOption.addView(txtView);
			// Added after the text, so the icon is drawn over its left end.
			selectLevelOption.addView(IMG_PLAY);

			//setto il layout in base alle dimensione dello schermo
			updateView.addView(selectLevelOption);

			//restituisco il layout
			return updateView;
		}else{

			//layout principale del ogni testo
			RelativeLayout updateView = new RelativeLayout(mContext);

			//text view (livello) e image view (quella a dx)
			RelativeLayout selectLevelOption = new RelativeLayout(mContext);
			selectLevelOption.setBackgroundColor(Color.argb(255, 255, 255, 255));

			// aggiunge il padding
			selectLevelOption.setPadding(
					displaymetrics.widthPixels/200,
					displaymetrics.widthPixels/200,
					displaymetrics.widthPixels/200,
					displaymetrics.widthPixels/200
					);

			//Image IMG_PLAY 
			ImageView IMG_PLAY = new ImageView(mContext);

			//Layout del IMG_PLAY in base alle dimensione dello schermo
			TextView txtView = new TextView(mContext);
			txtView.setGravity(Gravity.RIGHT);
			// Older versions use an eighth of the screen height instead of a ninth.
			txtView.setHeight(displaymetrics.heightPixels/8); 
			txtView.setPadding(
					displaymetrics.widthPixels/100,
					displaymetrics.widthPixels/100,
					displaymetrics.widthPixels/100,
					displaymetrics.widthPixels/100
					);
			txtView.setTextSize(textDim);
			txtView.setWidth((int) (displaymetrics.widthPixels/2.2));
			txtView.setBackgroundColor(Color.argb(180, 255, 250, 102));

			//imposto il testo
			txtView.setText(Html.fromHtml("<b>"+mText[position]+"</b>"));

			//imposto il colore del testo
			txtView.setTextColor(Color.DKGRAY);

			//Aggiungo gli elementi al layout principale del singolo livello
			selectLevelOption.addView(txtView);
			selectLevelOption.addView(IMG_PLAY);

			//setto il layout in base alle dimensione dello schermo
			updateView.addView(selectLevelOption);

			//restituisco il layout
			return updateView;
		}

	}
}
