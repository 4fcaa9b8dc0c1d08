/*
 * Draws a custom soft keyboard over the platform KeyboardView, shows key previews and long-press
 * character rows in popups shared through Utils, collects the labels a finger passes over, and
 * animates a particle effect. onDraw refreshes the key list and records each character key's
 * position in letterX and letterY. onTouchEvent walks the same keys with a matching counter to hit
 * test against those positions and grow hitLatter, which onLongPress then reads. pressEvent must
 * run before a long-press row is tapped, because the row's buttons write through the
 * InputConnection it stores. Touch or press handling before the first draw finds no key list.
 */
package com.selviria.photokeyboard;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selviria.effects.Explosion;

import java.util.ArrayList;
import java.util.List;

/**
 * Most per-key state lives in this class, but the popups, the preview TextView, the theme and
 * language choices and several mode flags are statics on Utils. Every instance of this view
 * therefore shares them, and each method reads their values at the moment it runs, not at
 * construction.
 */
@SuppressLint("NewApi")
public class MyKeyboardView extends KeyboardView {

	/**
	 * Top-left corner of the last key preview as computed by showKey, taken before the small
	 * nudges applied when that popup is placed. showKeyLongpress opens its character row at this
	 * same point, so a row appears where the previous preview was, or at 0,0 if no preview has
	 * been shown yet.
	 */
	int previewX, previewY;
	int y;
	/**
	 * Corner hints drawn on 33-key layouts, taken in drawing order: the n-th key that reaches
	 * onDraw's default branch gets numbers[n]. With 26 entries, the 27th such key and every later
	 * one gets no hint.
	 */
	String numbers[] = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0","@", "#", "$", "&", "*", "-", "+", "(", ")", "!", "\"", "'", ":", ";","/", "?" };
	
	/**
	 * Preview backgrounds indexed by Utils.selectedThemeNo in both constructors. With eight
	 * entries, a theme number outside 0 to 7 makes construction throw
	 * ArrayIndexOutOfBoundsException.
	 */
	int previewRes[] = {R.drawable.preview_bg10,R.drawable.preview_bg11,R.drawable.preview_bg12,R.drawable.preview_bg13,R.drawable.preview_bg14,
			R.drawable.preview_bg15,R.drawable.preview_bg16,R.drawable.preview_bg17};

	/**
	 * Starts from Utils.swipeEnable and is recomputed by init, which forces it false for any
	 * language index other than 0, 1 or 2.
	 */
	boolean enableSwipe = Utils.swipeEnable;

	/**
	 * Both are reassigned to the keyboard's key list on every onDraw and stay null until the first
	 * draw. onLongPress compares totalkey's size with 33 to pick its layout path, and pressEvent
	 * and onTouchEvent iterate keys.
	 */
	List<Keyboard.Key> totalkey = null, keys = null;
	int keywidth = 0;
	int KeyHeight = 0;
	ArrayList<Path> mPaths = new ArrayList<Path>();
	private float mX, mY;

	private final RectF dirtyRect = new RectF();
	private float reduceSize = 1;

	/**
	 * Paint for the small corner hints: centered, filled and anti-aliased, sized from
	 * key_small_text_size, and colored with the theme text color by init and setOnlineKeyboard.
	 */
	Paint paint = new Paint();
	Typeface fontstyle = null;
	/**
	 * Paint for the main key labels. onDraw sets its size per key from the label, and its typeface
	 * can be replaced with bold there.
	 */
	Paint newpaint = new Paint();

	/**
	 * InputConnection handed in by the latest pressEvent call. The long-press row's buttons commit
	 * their text through it, so a row tapped before any pressEvent call has nothing to write to.
	 */
	InputConnection tmpic;
	/**
	 * Particle effect started at the touch-down point when Utils.effectEnable is set. onDraw
	 * advances and draws it on each frame until isDead reports true.
	 */
	private Explosion mExplosion;

	/**
	 * Particle count passed to each new Explosion.
	 */
	private static final int NUM_PARTICLES = 10;
	private static final int LIFETIME = 100;
	/**
	 * Delay in milliseconds between effect frames. onDraw reposts mRunner with this delay, so 10
	 * ms aims at about 100 frames per second while the effect lives.
	 */
	private static final int FRAME_RATE = 10;
	/**
	 * Created in init on the looper of the constructing thread. It runs mRunner to request each
	 * next effect frame.
	 */
	private Handler mHandler;

	int j = 0;
	/**
	 * Text color for the long-press row buttons. As an ARGB int, the -1 default is opaque white.
	 */
	int textColorCode = -1;

	/**
	 * Size of the most recent character key drawn, overwritten for each one. The touch hit test
	 * applies this single size to every recorded key position, so it treats all character keys as
	 * sharing one size.
	 */
	int keyWidth = 0;
	int keyHeight = 0;
	String[] hitLetters = null;
	// Positions of the character keys, filled while drawing and used for hit testing on touch
	int[] letterX = null;
	/**
	 * The constructors give both arrays 126 slots. onDraw writes one entry per character key with
	 * no bounds check and no try, so a layout must have at most 126 character keys.
	 */
	int[] letterY = null;

	private Paint mPaint;
	/**
	 * strokeWidth and strokeIncrement are read from dimension resources in the two-argument
	 * constructor. They stay 0 after the one-argument constructor.
	 */
	private int strokeWidth;
	private int strokeIncrement;

	/**
	 * Swipe counts read from dimension resources and truncated to int. Both stay 0 when the
	 * one-argument constructor is used.
	 */
	int defCount, maxCount;

	/**
	 * Programmatic constructor that passes no attributes and repeats the resource setup of the
	 * two-argument constructor. It skips the screen-size bucket and the dimension reads, so
	 * reduceSize stays 1 and the key insets stay 0. As a result the shift, delete, done and arrow
	 * icons fill their whole key.
	 */
	public MyKeyboardView(Context context) {
		super(context, null);

							// context must be set before init runs, because init's default-font
							// branch loads its asset through this field.
							this.context = context;
							
							// init configures the paints and the handler before any drawable is
							// loaded. setupPaint then builds the stroke paint from
							// Utils.swipeColorCode.
							init();
							setupPaint();
							
							// The position arrays are allocated before the first draw, because
							// onDraw writes into them unconditionally.
							letterX=new int[126];
							letterY=new int[126];
							hitLetters=new String[500];
								
							// Built-in key drawables. setOnlineKeyboard can later replace all of
							// these except longKey.
							npd = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.key_unpresed10);
							npd_presed = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.key_presed10);
							
							popupDrawable = getResources().getDrawable(previewRes[Utils.selectedThemeNo]);
							
							npdShiftOff = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.btn_shift_off20);
							npdShiftOn = (NinePatchDrawable) context.getResources().getDrawable( R.drawable.btn_shift_on20);
							npdSpace = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.btn_space20);
							npdDelete = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.btn_back20);
							npdDone = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.btn_enter20);
							
							arrowleft = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.arrow_2);
							arrowright = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.arrow_1);
							arrowup = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.arrow_4);
							arrowdown = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.arrow_3);
							longKey = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.key_long_unpress);
							
							// setPopup runs last because it installs popupDrawable as the preview
							// background, so that drawable must already be loaded.
							setPopup();
	}

	/**
	 * Layout-inflation constructor. It performs the same setup as the one-argument constructor,
	 * then reads the screen-size bucket and the swipe and inset dimensions.
	 */
	public MyKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		init();
		setupPaint();
		
		letterX=new int[126];
		letterY=new int[126];
		hitLetters=new String[500];
			
		npd = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.key_unpresed10);
		npd_presed = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.key_presed10);
		
		popupDrawable = getResources().getDrawable(previewRes[Utils.selectedThemeNo]);
		
		npdShiftOff = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.btn_shift_off20);
		npdShiftOn = (NinePatchDrawable) context.getResources().getDrawable( R.drawable.btn_shift_on20);
		npdSpace = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.btn_space20);
		npdDelete = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.btn_back20);
		npdDone = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.btn_enter20);
		
		arrowleft = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.arrow_2);
		arrowright = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.arrow_1);
		arrowup = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.arrow_4);
		arrowdown = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.arrow_3);
		longKey = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.key_long_unpress);
		
		setPopup();
		
		// Screen-width bucket taken from Utils.w. For example, 400 is under 490 and gives 0.5, 320
		// gives 0.25, and 490 or more gives 1.
		if (Utils.w < 330) {
			reduceSize = 0.25f;	
		} else if (Utils.w < 490) {
			reduceSize = 0.5f;
		} else {
			reduceSize = 1f;

		}

		// getDimension returns pixels as a float, and the int casts truncate, so a dimension of
		// 3.75 px becomes 3.
		strokeWidth = (int) context.getResources().getDimension(R.dimen.swipe_stroke_width);
		strokeIncrement = (int) context.getResources().getDimension(R.dimen.swipe_increment_int);
		defCount = (int) context.getResources().getDimension(R.dimen.swipe_count);
		maxCount = (int) context.getResources().getDimension(R.dimen.swipe_max_count);
		
		// Insets in pixels that onDraw subtracts from the right and bottom edges of the
		// special-key icons so the icons sit inside the key. They stay 0.0 with the one-argument
		// constructor.
		keys_minus_x = context.getResources().getDimension(R.dimen.key_space_minus);
		keys_editor_minus = context.getResources().getDimension(R.dimen.key_space_editor_minus);
		keys_arrow_editor_minus = context.getResources().getDimension(R.dimen.key_arrow_editor_minus);
		
	}
	
	float keys_minus_x,keys_editor_minus,keys_arrow_editor_minus;
	/**
	 * Creates the animation handler, chooses the label typeface, styles both text paints and
	 * decides whether swiping is allowed for the current language. The constructors call it, and
	 * calling it again reapplies the current Utils settings to the paints.
	 */
	public void init() {
		mHandler = new Handler();

		// Style 0 tries the bundled rob.ttf and falls back to bold if loading throws; fontstyle
		// stays null on this path. Any other style indexes Utils.fontFromAsset with no fallback,
		// so a failing load throws out of init and out of the constructor.
		if (Utils.CurrentFontStyle == 0) {
			try {
				Typeface face = Typeface.createFromAsset(context.getAssets(), "rob.ttf");
				paint.setTypeface(face);
				newpaint.setTypeface(face);
			} catch (Exception ex) {
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				newpaint.setTypeface(Typeface.DEFAULT_BOLD);
			}
		} else {
			
					fontstyle = Typeface.createFromAsset(getContext().getAssets(), Utils.fontFromAsset[Utils.CurrentFontStyle]);
					
					newpaint.setTypeface(fontstyle);
					paint.setTypeface(fontstyle);
			 
		}
		// The hint paint is fully configured here. The label paint gets no size here because
		// onDraw sets it per key.
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getResources().getDimension(R.dimen.key_small_text_size));
		paint.setAntiAlias(true);
		paint.setColor(Utils.textColorCode);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL);
		newpaint.setTextAlign(Paint.Align.CENTER);
		newpaint.setColor(Utils.textColorCode);
		newpaint.setStyle(Paint.Style.FILL);
		newpaint.setAntiAlias(true);
		
		// Only language indices 0, 1 and 2 keep the user's swipe setting. For any other language
		// the shared swipe and moving flags are cleared too, so other classes reading Utils also
		// see swiping off.
		if (Utils.CurrentLang == 0 || Utils.CurrentLang == 1	|| Utils.CurrentLang == 2) {
			enableSwipe = Utils.swipeEnable;
		} else {
			Utils.isSwipe = false;
			Utils.isMoving = false;
			enableSwipe = false;
		}
		
		invalidate();
	}

	
	Drawable popupDrawable;
	
	/**
	 * Handles long presses on character keys and returns a value that alternates through the
	 * shared Utils.deleteFlg. When the flag is true it returns true and clears the flag; otherwise
	 * it returns false and sets it. With the flag starting true, two long presses in a row return
	 * true, then false. Any exception leaves the flag true and returns false.
	 */
	@Override
	protected boolean onLongPress(Keyboard.Key key) {
		 
		 boolean tmpdelflg = false;
		try {
			// A trail of two or more labels, such as "ab", marks the gesture as a move in the
			// shared Utils.isMoving. A trail of zero or one label clears it.
			if (hitLatter.length() < 2) {
				Utils.isMoving = false;
			} else {
				Utils.isMoving = true;
			}

			// Shift, delete, done, space and the listed special codes get no long-press action,
			// only the flag toggling after the switch.
			switch (key.codes[0]) {

			case Keyboard.KEYCODE_SHIFT:break;
			case Keyboard.KEYCODE_DELETE:break;
			case Keyboard.KEYCODE_DONE:break;
			case -978903:break;
			case -6003:break;
			case -6002:break;
			case -2264:break;
			case -2830:break;
			case -2831:break;
			case 32:break;

			default:
				// 33-key layouts act only when hasSmallChar holds for the current language;
				// otherwise the long press does nothing beyond the flag toggle.
				if (totalkey.size() == 33) {
					if (hasSmallChar()) {

						try {
							// A null or empty popupCharacters makes the length or charAt call
							// throw. The catch then sends the key's own primary code instead.
							CharSequence c1 = key.popupCharacters;

							// Several popup characters open a row with one button per character.
							// The normal preview is closed first. The row is shown only when
							// previews are enabled, so with previews off this long press sends
							// nothing.
							if (c1.length() > 1) {
								
								String[] str = new String[c1.length()];
								for (int i = 0; i < c1.length(); i++) {

									str[i] = "" + c1.charAt(i);

								}
								dismissPreviewPopUp();
								if (Utils.isPreviewEnabled) {
									showKeyLongpress(key, 10, 10, str.length, str);
								}
							} else {

								// A single popup character is sent straight to the listener,
								// widened to its int code. When previews are enabled, a wider
								// preview of it is shown first.
								char c = c1.charAt(0);
								
								if (Utils.isPreviewEnabled) {
									showLongPressPreviewPopup(key, c);
								}
								getOnKeyboardActionListener().onKey(c, null);

							}
							
						} catch (Exception ex) {
							
							getOnKeyboardActionListener().onKey(key.codes[0], null);
						}
					}

				} else {
					// Layouts other than 33-key ones open a row for any non-empty popupCharacters
					// when isLongChars holds, even for a single character, and only when previews
					// are enabled. Languages outside that set send the key's primary code instead.
					if (isLongChars()) {
						try {
							
							CharSequence c1 = key.popupCharacters;
							
							if (c1.length() >= 1) {
								
								String[] str = new String[c1.length()];
								for (int i = 0; i < c1.length(); i++) {

									str[i] = "" + c1.charAt(i);
									
									// English characters follow SimpleIME.caps, so popup text "éè"
									// shows as "ÉÈ" when caps is on and as lowercase otherwise.
									if(Utils.isEnglishCharacter()&&SimpleIME.caps){
										str[i]=str[i].toUpperCase();
									}else if(Utils.isEnglishCharacter()&&!SimpleIME.caps){
										str[i]=str[i].toLowerCase();
									}

								}

								dismissPreviewPopUp();
								if (Utils.isPreviewEnabled) {
									showKeyLongpress(key, 10, 10, str.length, str);
								}
							} else {
								// An empty popupCharacters sends the key's primary code, the same
								// as a null one reaching the catch.
								getOnKeyboardActionListener().onKey(key.codes[0], null);
							}

						} catch (Exception ex) {

							getOnKeyboardActionListener().onKey(key.codes[0], null);
						}
					}
					else{
						// Keys of languages without popup rows send their own primary code. A
						// failing listener call is ignored.
						try {
							getOnKeyboardActionListener().onKey(key.codes[0], null);
						} catch (Exception ex) {
						}
					}
					
				}

			}

			// This toggle runs for every key, including the special keys the switch skips.
			if (Utils.deleteFlg) {
				tmpdelflg = true;
				Utils.deleteFlg = false;

			} else {
				tmpdelflg = false;
				Utils.deleteFlg = true;
			}
		} catch (Exception ex) {
			Utils.deleteFlg = true;
			tmpdelflg = false;
		}

		return tmpdelflg;
	}

	/**
	 * Language indices whose long press, on layouts other than 33-key ones, opens a character row
	 * even for a single popup character.
	 */
	private boolean isLongChars() {
		
		return Utils.CurrentLang == 3 || Utils.CurrentLang == 8 || Utils.CurrentLang == 10||Utils.CurrentLang == 12||Utils.CurrentLang == 26||Utils.CurrentLang == 27|| Utils.CurrentLang == 31|| Utils.CurrentLang == 35|| Utils.CurrentLang == 38;
	}

	/**
	 * Language indices that get corner hints and a long-press action on 33-key layouts.
	 */
	private boolean hasSmallChar() {		
		
		return  Utils.CurrentLang == 0 || Utils.CurrentLang == 1||  Utils.CurrentLang == 2|| Utils.CurrentLang == 5|| Utils.CurrentLang == 6|| Utils.CurrentLang == 7|| Utils.CurrentLang == 9|| Utils.CurrentLang == 11||  Utils.CurrentLang == 13|| Utils.CurrentLang == 15|| Utils.CurrentLang == 18|| Utils.CurrentLang == 19|| Utils.CurrentLang == 20|| Utils.CurrentLang == 22|| Utils.CurrentLang == 24||  Utils.CurrentLang == 25|| Utils.CurrentLang == 28|| Utils.CurrentLang == 29|| Utils.CurrentLang == 30||  Utils.CurrentLang == 33|| Utils.CurrentLang == 34|| Utils.CurrentLang == 36|| Utils.CurrentLang == 41|| Utils.CurrentLang == 42|| Utils.CurrentLang == 43||  Utils.CurrentLang == 45;
		
	}

	/**
	 * Custom fonts apply only when Utils reports English characters; otherwise previews use the
	 * bold default.
	 */
	private boolean isApplyFont() {
		return Utils.isEnglishCharacter();
	}

	
	/**
	 * Labels the finger has passed over during the current touch, concatenated in order.
	 * onTouchEvent appends to it, ACTION_UP clears it and onLongPress reads its length. A trail
	 * that contains the text "null" counts as empty in onTouchEvent, which then appends without
	 * showing a preview.
	 */
	String hitLatter=new String();
	/**
	 * Sets the shared preview text to the key's label and positions the preview popup over the
	 * key. For English the label is lowercased unless Utils.tmpdeletefalg is set, in which case
	 * its own case is kept. The label must be non-null, since toString on it throws otherwise and
	 * only the callers' catch blocks absorb that.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showPreviewPopup(Keyboard.Key key, int code) {		
			
			if (!Utils.tmpdeletefalg&&Utils.isEnglishCharacter()) {				
				
				Utils.tt.setText(key.label.toString().toLowerCase());
			} else {
				Utils.tt.setText(key.label.toString());

			}
			
			if (isApplyFont()) {
				Utils.tt.setTypeface(fontstyle);
			} else {
				Utils.tt.setTypeface(Typeface.DEFAULT_BOLD);
			}

			// Portrait adds 20 px to the popup height and 15 px to its width; landscape adds 40
			// and 10.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				showKey(Utils.tt, key, 20, 15);
			} else {
				showKey(Utils.tt, key, 40, 10);
			}

	}
	
	
	/**
	 * Fills the twenty buttons of popup_lay with the first totalKey strings and shows them in the
	 * shared Utils.popupnew at previewX and previewY. Each button is key1.width plus KeyW wide.
	 * Above ten characters the second row is shown, KeyW drops by 10 and the height doubles. For
	 * key width 60, KeyW 10 and four characters, the popup is 280 px wide; for twelve characters
	 * each button is 60 px and the popup is 720 px. Any exception is swallowed and nothing is
	 * shown.
	 */
	private void showKeyLongpress(Keyboard.Key key1, int keyH, int KeyW, int totalKey,String str[]) {
		
		try {
		
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// A fresh row layout is inflated on every long press, so no listener or text carries
			// over from the previous row.
			View tt = inflater.inflate(R.layout.popup_lay, null, false);
			
			 LinearLayout layout = (LinearLayout)tt.findViewById(R.id.popup_linear1);
			 LinearLayout bg1 = (LinearLayout)tt.findViewById(R.id.popup_linear2);
			  if(totalKey>10){
					KeyW-= 10;
					bg1.setVisibility(View.VISIBLE);			
				}else{
					bg1.setVisibility(View.GONE);
				
				}
			  // All twenty buttons share this one LayoutParams object, with the same width and the
			  // show_preview_height height.
			  LinearLayout.LayoutParams paramsPopup = new LinearLayout.LayoutParams( key1.width+KeyW, (int)getResources().getDimension(R.dimen.show_preview_height));
				 
		     Button a =(Button) tt.findViewById(R.id.buttona);
		     Button b=(Button) tt.findViewById(R.id.buttonb);
		     Button c=(Button) tt.findViewById(R.id.buttonc);
		     Button d=(Button) tt.findViewById(R.id.buttond);
		     Button e=(Button) tt.findViewById(R.id.buttone);
		     Button f=(Button) tt.findViewById(R.id.buttonf);
		     Button g=(Button) tt.findViewById(R.id.buttong);
		     Button h=(Button) tt.findViewById(R.id.buttonh);
		     Button i=(Button) tt.findViewById(R.id.buttoni);
		     Button j=(Button) tt.findViewById(R.id.buttonj);
		     Button k=(Button) tt.findViewById(R.id.buttonk);
		     Button l=(Button) tt.findViewById(R.id.buttonl);
		     Button m=(Button) tt.findViewById(R.id.buttonm);
		     Button n=(Button) tt.findViewById(R.id.buttonn);
		     Button o=(Button) tt.findViewById(R.id.buttono);
		     Button p=(Button) tt.findViewById(R.id.buttonp);
		     Button q=(Button) tt.findViewById(R.id.buttonq);
		     Button r=(Button) tt.findViewById(R.id.buttonr);
		     Button s=(Button) tt.findViewById(R.id.buttons);
		     Button t=(Button) tt.findViewById(R.id.buttont);
		     
		     a.setLayoutParams(paramsPopup);
		     b.setLayoutParams(paramsPopup);
		     c.setLayoutParams(paramsPopup);
		     d.setLayoutParams(paramsPopup);
		     e.setLayoutParams(paramsPopup);
		     f.setLayoutParams(paramsPopup);
		     g.setLayoutParams(paramsPopup);
		     h.setLayoutParams(paramsPopup);
		     i.setLayoutParams(paramsPopup);
		     j.setLayoutParams(paramsPopup);
		     k.setLayoutParams(paramsPopup);
		     l.setLayoutParams(paramsPopup);
		     m.setLayoutParams(paramsPopup);
		     n.setLayoutParams(paramsPopup);
		     o.setLayoutParams(paramsPopup);
		     p.setLayoutParams(paramsPopup);
		     q.setLayoutParams(paramsPopup);
		     r.setLayoutParams(paramsPopup);
		     s.setLayoutParams(paramsPopup);
		     t.setLayoutParams(paramsPopup);
		     
		     // setBackground exists from API 16 on, and older releases take setBackgroundDrawable.
		     // Every button gets the same longKey drawable instance.
		     if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){		    	 
		    	 a.setBackground(longKey); 
			     b.setBackground(longKey);
			     c.setBackground(longKey);
			     d.setBackground(longKey);
			     e.setBackground(longKey);
			     f.setBackground(longKey);
			     g.setBackground(longKey);
			     h.setBackground(longKey);
			     i.setBackground(longKey);
			     j.setBackground(longKey);
			     k.setBackground(longKey);
			     l.setBackground(longKey);
			     m.setBackground(longKey);
			     n.setBackground(longKey);
			     o.setBackground(longKey);
			     p.setBackground(longKey);
			     q.setBackground(longKey);
			     r.setBackground(longKey);
			     s.setBackground(longKey);
			     t.setBackground(longKey);
		     }else{
		    	   
				     a.setBackgroundDrawable(longKey);
				     b.setBackgroundDrawable(longKey);
				     c.setBackgroundDrawable(longKey);
				     d.setBackgroundDrawable(longKey);
				     e.setBackgroundDrawable(longKey);
				     f.setBackgroundDrawable(longKey);
				     g.setBackgroundDrawable(longKey);
				     h.setBackgroundDrawable(longKey);
				     i.setBackgroundDrawable(longKey);
				     j.setBackgroundDrawable(longKey);
				     k.setBackgroundDrawable(longKey);
				     l.setBackgroundDrawable(longKey);
				     m.setBackgroundDrawable(longKey);
				     n.setBackgroundDrawable(longKey);
				     o.setBackgroundDrawable(longKey);
				     p.setBackgroundDrawable(longKey);
				     q.setBackgroundDrawable(longKey);
				     r.setBackgroundDrawable(longKey);
				     s.setBackgroundDrawable(longKey);
				     t.setBackgroundDrawable(longKey);
		     }
		     
		     a.setTextColor(textColorCode);
		     b.setTextColor(textColorCode);
		     c.setTextColor(textColorCode);
		     d.setTextColor(textColorCode);
		     e.setTextColor(textColorCode);
		     f.setTextColor(textColorCode);
		     g.setTextColor(textColorCode);
		     h.setTextColor(textColorCode);
		     i.setTextColor(textColorCode);
		     j.setTextColor(textColorCode);
		     k.setTextColor(textColorCode);
		     l.setTextColor(textColorCode);
		     m.setTextColor(textColorCode);
		     n.setTextColor(textColorCode);
		     o.setTextColor(textColorCode);
		     p.setTextColor(textColorCode);
		     q.setTextColor(textColorCode);
		     r.setTextColor(textColorCode);
		     s.setTextColor(textColorCode);
		     t.setTextColor(textColorCode);
		     
		     // Counts from 1 to 20 each set the text of that many buttons in order and hide the
		     // rest. A count above 20 matches no case, which leaves every button with the layout's
		     // own text and visibility. The callers always pass at least 1.
		     switch(totalKey)
			  {
			  case 1: a.setText(str[0]);
			          a.setVisibility(View.VISIBLE);
			          b.setVisibility(View.GONE);
			          c.setVisibility(View.GONE);
			          d.setVisibility(View.GONE);
			          e.setVisibility(View.GONE);
			          f.setVisibility(View.GONE);
			          g.setVisibility(View.GONE);
			          h.setVisibility(View.GONE);
			          i.setVisibility(View.GONE);
			          j.setVisibility(View.GONE);
			          k.setVisibility(View.GONE);
			          l.setVisibility(View.GONE);
			          m.setVisibility(View.GONE);
			          n.setVisibility(View.GONE);
			          o.setVisibility(View.GONE);
			          p.setVisibility(View.GONE);
			          q.setVisibility(View.GONE);
			          r.setVisibility(View.GONE);
			          s.setVisibility(View.GONE);
			          t.setVisibility(View.GONE);
			          break;
			 
			case 2: a.setText(str[0]);
					b.setText(str[1]);
					a.setVisibility(View.VISIBLE);
			        b.setVisibility(View.VISIBLE);
			        c.setVisibility(View.GONE);
			        d.setVisibility(View.GONE);
			        e.setVisibility(View.GONE);
			        f.setVisibility(View.GONE);
			        g.setVisibility(View.GONE);
			        h.setVisibility(View.GONE);
			        i.setVisibility(View.GONE);
			        j.setVisibility(View.GONE);
			        k.setVisibility(View.GONE);
			        l.setVisibility(View.GONE);
			        m.setVisibility(View.GONE);
			        n.setVisibility(View.GONE);
			        o.setVisibility(View.GONE);
			        p.setVisibility(View.GONE);
			        q.setVisibility(View.GONE);
			        r.setVisibility(View.GONE);
			        s.setVisibility(View.GONE);
			        t.setVisibility(View.GONE);
			        break;
			   
			case 3: a.setText(str[0]);
					 b.setText(str[1]);
					 c.setText(str[2]);
					 a.setVisibility(View.VISIBLE);
			         b.setVisibility(View.VISIBLE);
			         c.setVisibility(View.VISIBLE);
			         d.setVisibility(View.GONE);
			         e.setVisibility(View.GONE);
			         f.setVisibility(View.GONE);
			         g.setVisibility(View.GONE);
			         h.setVisibility(View.GONE);
			         i.setVisibility(View.GONE);
			         j.setVisibility(View.GONE);
			         k.setVisibility(View.GONE);
			         l.setVisibility(View.GONE);
			         m.setVisibility(View.GONE);
			         n.setVisibility(View.GONE);
			         o.setVisibility(View.GONE);
			         p.setVisibility(View.GONE);
			         q.setVisibility(View.GONE);
			         r.setVisibility(View.GONE);
			         s.setVisibility(View.GONE);
			         t.setVisibility(View.GONE);
			         break;
			          
			case 4: a.setText(str[0]);
					 b.setText(str[1]);
					 c.setText(str[2]);
					 d.setText(str[3]);
					 a.setVisibility(View.VISIBLE);
			         b.setVisibility(View.VISIBLE);
			         c.setVisibility(View.VISIBLE);
			         d.setVisibility(View.VISIBLE);
			         e.setVisibility(View.GONE);
			         f.setVisibility(View.GONE);
			         g.setVisibility(View.GONE);
			         h.setVisibility(View.GONE);
			         i.setVisibility(View.GONE);
			         j.setVisibility(View.GONE);
			         k.setVisibility(View.GONE);
			         l.setVisibility(View.GONE);
			         m.setVisibility(View.GONE);
			         n.setVisibility(View.GONE);
			         o.setVisibility(View.GONE);
			         p.setVisibility(View.GONE);
			         q.setVisibility(View.GONE);
			         r.setVisibility(View.GONE);
			         s.setVisibility(View.GONE);
			         t.setVisibility(View.GONE);
			         break;
			
			case 5: a.setText(str[0]);
					 b.setText(str[1]);
					 c.setText(str[2]);
					 d.setText(str[3]);
					 e.setText(str[4]);
			
					 a.setVisibility(View.VISIBLE);
			         b.setVisibility(View.VISIBLE);
			         c.setVisibility(View.VISIBLE);
			         d.setVisibility(View.VISIBLE);
			         e.setVisibility(View.VISIBLE);
			         f.setVisibility(View.GONE);
			         g.setVisibility(View.GONE);
			         h.setVisibility(View.GONE);
			         i.setVisibility(View.GONE);
			         j.setVisibility(View.GONE);
			         k.setVisibility(View.GONE);
			         l.setVisibility(View.GONE);
			         m.setVisibility(View.GONE);
			         n.setVisibility(View.GONE);
			         o.setVisibility(View.GONE);
			         p.setVisibility(View.GONE);
			         q.setVisibility(View.GONE);
			         r.setVisibility(View.GONE);
			         s.setVisibility(View.GONE);
			         t.setVisibility(View.GONE);
			         break;
			 
			case 6: a.setText(str[0]);
					 b.setText(str[1]);
					 c.setText(str[2]);
					 d.setText(str[3]);
					 e.setText(str[4]);
					 f.setText(str[5]);
			
					 a.setVisibility(View.VISIBLE);
			         b.setVisibility(View.VISIBLE);
			         c.setVisibility(View.VISIBLE);
			         d.setVisibility(View.VISIBLE);
			         e.setVisibility(View.VISIBLE);
			         f.setVisibility(View.VISIBLE);
			         g.setVisibility(View.GONE);
			         h.setVisibility(View.GONE);
			         i.setVisibility(View.GONE);
			         j.setVisibility(View.GONE);
			         k.setVisibility(View.GONE);
			         l.setVisibility(View.GONE);
			         m.setVisibility(View.GONE);
			         n.setVisibility(View.GONE);
			         o.setVisibility(View.GONE);
			         p.setVisibility(View.GONE);
			         q.setVisibility(View.GONE);
			         r.setVisibility(View.GONE);
			         s.setVisibility(View.GONE);
			         t.setVisibility(View.GONE);
			         break;
			         
			case 7: a.setText(str[0]);
					 b.setText(str[1]);
					 c.setText(str[2]);
					 d.setText(str[3]);
					 e.setText(str[4]);
					 f.setText(str[5]);
					 g.setText(str[6]);
			
					 a.setVisibility(View.VISIBLE);
			         b.setVisibility(View.VISIBLE);
			         c.setVisibility(View.VISIBLE);
			         d.setVisibility(View.VISIBLE);
			         e.setVisibility(View.VISIBLE);
			         f.setVisibility(View.VISIBLE);
			         g.setVisibility(View.VISIBLE);
			         h.setVisibility(View.GONE);
			         i.setVisibility(View.GONE);
			         j.setVisibility(View.GONE);
			         k.setVisibility(View.GONE);
			         l.setVisibility(View.GONE);
			         m.setVisibility(View.GONE);
			         n.setVisibility(View.GONE);
			         o.setVisibility(View.GONE);
			         p.setVisibility(View.GONE);
			         q.setVisibility(View.GONE);
			         r.setVisibility(View.GONE);
			         s.setVisibility(View.GONE);
			         t.setVisibility(View.GONE);
			         break;
			case 8: a.setText(str[0]);
					 b.setText(str[1]);
					 c.setText(str[2]);
					 d.setText(str[3]);
					 e.setText(str[4]);
					 f.setText(str[5]);
					 g.setText(str[6]);
					 h.setText(str[7]); 
			
					 a.setVisibility(View.VISIBLE);
			         b.setVisibility(View.VISIBLE);
			         c.setVisibility(View.VISIBLE);
			         d.setVisibility(View.VISIBLE);
			         e.setVisibility(View.VISIBLE);
			         f.setVisibility(View.VISIBLE);
			         g.setVisibility(View.VISIBLE);
			         h.setVisibility(View.VISIBLE);
			         i.setVisibility(View.GONE);
			         j.setVisibility(View.GONE);
			         k.setVisibility(View.GONE);
			         l.setVisibility(View.GONE);
			         m.setVisibility(View.GONE);
			         n.setVisibility(View.GONE);
			         o.setVisibility(View.GONE);
			         p.setVisibility(View.GONE);
			         q.setVisibility(View.GONE);
			         r.setVisibility(View.GONE);
			         s.setVisibility(View.GONE);
			         t.setVisibility(View.GONE);
			         break;     
			case 9: a.setText(str[0]);
					 b.setText(str[1]);
					 c.setText(str[2]);
					 d.setText(str[3]);
					 e.setText(str[4]);
					 f.setText(str[5]);
					 g.setText(str[6]);
					 h.setText(str[7]); 
					 i.setText(str[8]);
			
					 a.setVisibility(View.VISIBLE);
			         b.setVisibility(View.VISIBLE);
			         c.setVisibility(View.VISIBLE);
			         d.setVisibility(View.VISIBLE);
			         e.setVisibility(View.VISIBLE);
			         f.setVisibility(View.VISIBLE);
			         g.setVisibility(View.VISIBLE);
			         h.setVisibility(View.VISIBLE);
			         i.setVisibility(View.VISIBLE);
			         j.setVisibility(View.GONE);
			         k.setVisibility(View.GONE);
			         l.setVisibility(View.GONE);
			         m.setVisibility(View.GONE);
			         n.setVisibility(View.GONE);
			         o.setVisibility(View.GONE);
			         p.setVisibility(View.GONE);
			         q.setVisibility(View.GONE);
			         r.setVisibility(View.GONE);
			         s.setVisibility(View.GONE);
			         t.setVisibility(View.GONE);
			         break; 
			case 10: a.setText(str[0]);
					 b.setText(str[1]);
					 c.setText(str[2]);
					 d.setText(str[3]);
					 e.setText(str[4]);
					 f.setText(str[5]);
					 g.setText(str[6]);
					 h.setText(str[7]); 
					 i.setText(str[8]);
					 j.setText(str[9]);
			
					 a.setVisibility(View.VISIBLE);
			         b.setVisibility(View.VISIBLE);
			         c.setVisibility(View.VISIBLE);
			         d.setVisibility(View.VISIBLE);
			         e.setVisibility(View.VISIBLE);
			         f.setVisibility(View.VISIBLE);
			         g.setVisibility(View.VISIBLE);
			         h.setVisibility(View.VISIBLE);
			         i.setVisibility(View.VISIBLE);
			         j.setVisibility(View.VISIBLE);
			         k.setVisibility(View.GONE);
			         l.setVisibility(View.GONE);
			         m.setVisibility(View.GONE);
			         n.setVisibility(View.GONE);
			         o.setVisibility(View.GONE);
			         p.setVisibility(View.GONE);
			         q.setVisibility(View.GONE);
			         r.setVisibility(View.GONE);
			         s.setVisibility(View.GONE);
			         t.setVisibility(View.GONE);
			         break; 
			         
			case 11: a.setText(str[0]);
					 b.setText(str[1]);
					 c.setText(str[2]);
					 d.setText(str[3]);
					 e.setText(str[4]);
					 f.setText(str[5]);
					 g.setText(str[6]);
					 h.setText(str[7]); 
					 i.setText(str[8]);
					 j.setText(str[9]); 
					 k.setText(str[10]);                        
			
					 a.setVisibility(View.VISIBLE);
			         b.setVisibility(View.VISIBLE);
			         c.setVisibility(View.VISIBLE);
			         d.setVisibility(View.VISIBLE);
			         e.setVisibility(View.VISIBLE);
			         f.setVisibility(View.VISIBLE);
			         g.setVisibility(View.VISIBLE);
			         h.setVisibility(View.VISIBLE);
			         i.setVisibility(View.VISIBLE);
			         j.setVisibility(View.VISIBLE);
			         k.setVisibility(View.VISIBLE);
			         l.setVisibility(View.GONE);
			         m.setVisibility(View.GONE);
			         n.setVisibility(View.GONE);
			         o.setVisibility(View.GONE);
			         p.setVisibility(View.GONE);
			         q.setVisibility(View.GONE);
			         r.setVisibility(View.GONE);
			         s.setVisibility(View.GONE);
			         t.setVisibility(View.GONE);
			         break; 
			 
			case 12: a.setText(str[0]);
					 b.setText(str[1]);
					 c.setText(str[2]);
					 d.setText(str[3]);
					 e.setText(str[4]);
					 f.setText(str[5]);
					 g.setText(str[6]);
					 h.setText(str[7]); 
					 i.setText(str[8]);
					 j.setText(str[9]); 
					 k.setText(str[10]);
					 l.setText(str[11]);                       
			
					 a.setVisibility(View.VISIBLE);
			         b.setVisibility(View.VISIBLE);
			         c.setVisibility(View.VISIBLE);
			         d.setVisibility(View.VISIBLE);
			         e.setVisibility(View.VISIBLE);
			         f.setVisibility(View.VISIBLE);
			         g.setVisibility(View.VISIBLE);
			         h.setVisibility(View.VISIBLE);
			         i.setVisibility(View.VISIBLE);
			         j.setVisibility(View.VISIBLE);
			         k.setVisibility(View.VISIBLE);
			         l.setVisibility(View.VISIBLE);
			         m.setVisibility(View.GONE);
			         n.setVisibility(View.GONE);
			         o.setVisibility(View.GONE);
			         p.setVisibility(View.GONE);
			         q.setVisibility(View.GONE);
			         r.setVisibility(View.GONE);
			         s.setVisibility(View.GONE);
			         t.setVisibility(View.GONE);
			         break; 
			         
			case 13: a.setText(str[0]);
					 b.setText(str[1]);
					 c.setText(str[2]);
					 d.setText(str[3]);
					 e.setText(str[4]);
					 f.setText(str[5]);
					 g.setText(str[6]);
					 h.setText(str[7]); 
					 i.setText(str[8]);
					 j.setText(str[9]); 
					 k.setText(str[10]);
					 l.setText(str[11]);
					 m.setText(str[12]);                       
			
					 a.setVisibility(View.VISIBLE);
			         b.setVisibility(View.VISIBLE);
			         c.setVisibility(View.VISIBLE);
			         d.setVisibility(View.VISIBLE);
			         e.setVisibility(View.VISIBLE);
			         f.setVisibility(View.VISIBLE);
			         g.setVisibility(View.VISIBLE);
			         h.setVisibility(View.VISIBLE);
			         i.setVisibility(View.VISIBLE);
			         j.setVisibility(View.VISIBLE);
			         k.setVisibility(View.VISIBLE);
			         l.setVisibility(View.VISIBLE);
			         m.setVisibility(View.VISIBLE);
			         n.setVisibility(View.GONE);
			         o.setVisibility(View.GONE);
			         p.setVisibility(View.GONE);
			         q.setVisibility(View.GONE);
			         r.setVisibility(View.GONE);
			         s.setVisibility(View.GONE);
			         t.setVisibility(View.GONE);
			         break; 
			         
			case 14: a.setText(str[0]);
					 b.setText(str[1]);
					 c.setText(str[2]);
					 d.setText(str[3]);
					 e.setText(str[4]);
					 f.setText(str[5]);
					 g.setText(str[6]);
					 h.setText(str[7]); 
					 i.setText(str[8]);
					 j.setText(str[9]); 
					 k.setText(str[10]);
					 l.setText(str[11]);
					 m.setText(str[12]);
					 n.setText(str[13]);                      
			
					 a.setVisibility(View.VISIBLE);
			         b.setVisibility(View.VISIBLE);
			         c.setVisibility(View.VISIBLE);
			         d.setVisibility(View.VISIBLE);
			         e.setVisibility(View.VISIBLE);
			         f.setVisibility(View.VISIBLE);
			         g.setVisibility(View.VISIBLE);
			         h.setVisibility(View.VISIBLE);
			         i.setVisibility(View.VISIBLE);
			         j.setVisibility(View.VISIBLE);
			         k.setVisibility(View.VISIBLE);
			         l.setVisibility(View.VISIBLE);
			         m.setVisibility(View.VISIBLE);
			         n.setVisibility(View.VISIBLE);
			         o.setVisibility(View.GONE);
			         p.setVisibility(View.GONE);
			         q.setVisibility(View.GONE);
			         r.setVisibility(View.GONE);
			         s.setVisibility(View.GONE);
			         t.setVisibility(View.GONE);
			         break; 
			         
			case 15: a.setText(str[0]);
					 b.setText(str[1]);
					 c.setText(str[2]);
					 d.setText(str[3]);
					 e.setText(str[4]);
					 f.setText(str[5]);
					 g.setText(str[6]);
					 h.setText(str[7]); 
					 i.setText(str[8]);
					 j.setText(str[9]); 
					 k.setText(str[10]);
					 l.setText(str[11]);
					 m.setText(str[12]);
					 n.setText(str[13]);                       
					 o.setText(str[14]);
			
					 a.setVisibility(View.VISIBLE);
			         b.setVisibility(View.VISIBLE);
			         c.setVisibility(View.VISIBLE);
			         d.setVisibility(View.VISIBLE);
			         e.setVisibility(View.VISIBLE);
			         f.setVisibility(View.VISIBLE);
			         g.setVisibility(View.VISIBLE);
			         h.setVisibility(View.VISIBLE);
			         i.setVisibility(View.VISIBLE);
			         j.setVisibility(View.VISIBLE);
			         k.setVisibility(View.VISIBLE);
			         l.setVisibility(View.VISIBLE);
			         m.setVisibility(View.VISIBLE);
			         n.setVisibility(View.VISIBLE);
			         o.setVisibility(View.VISIBLE);
			         p.setVisibility(View.GONE);
			         q.setVisibility(View.GONE);
			         r.setVisibility(View.GONE);
			         s.setVisibility(View.GONE);
			         t.setVisibility(View.GONE);
			         break; 
			         
			case 16: a.setText(str[0]);
					 b.setText(str[1]);
					 c.setText(str[2]);
					 d.setText(str[3]);
					 e.setText(str[4]);
					 f.setText(str[5]);
					 g.setText(str[6]);
					 h.setText(str[7]); 
					 i.setText(str[8]);
					 j.setText(str[9]); 
					 k.setText(str[10]);
					 l.setText(str[11]);
					 m.setText(str[12]);
					 n.setText(str[13]);                       
					 o.setText(str[14]);
					 p.setText(str[15]);
			
					 a.setVisibility(View.VISIBLE);
			         b.setVisibility(View.VISIBLE);
			         c.setVisibility(View.VISIBLE);
			         d.setVisibility(View.VISIBLE);
			         e.setVisibility(View.VISIBLE);
			         f.setVisibility(View.VISIBLE);
			         g.setVisibility(View.VISIBLE);
			         h.setVisibility(View.VISIBLE);
			         i.setVisibility(View.VISIBLE);
			         j.setVisibility(View.VISIBLE);
			         k.setVisibility(View.VISIBLE);
			         l.setVisibility(View.VISIBLE);
			         m.setVisibility(View.VISIBLE);
			         n.setVisibility(View.VISIBLE);
			         o.setVisibility(View.VISIBLE);
			         p.setVisibility(View.VISIBLE);
			         q.setVisibility(View.GONE);
			         r.setVisibility(View.GONE);
			         s.setVisibility(View.GONE);
			         t.setVisibility(View.GONE);
			         break; 
			         
			case 17: a.setText(str[0]);
					 b.setText(str[1]);
					 c.setText(str[2]);
					 d.setText(str[3]);
					 e.setText(str[4]);
					 f.setText(str[5]);
					 g.setText(str[6]);
					 h.setText(str[7]); 
					 i.setText(str[8]);
					 j.setText(str[9]); 
					 k.setText(str[10]);
					 l.setText(str[11]);
					 m.setText(str[12]);
					 n.setText(str[13]);                       
					 o.setText(str[14]);
					 p.setText(str[15]);
					 q.setText(str[16]);
			
					 a.setVisibility(View.VISIBLE);
			         b.setVisibility(View.VISIBLE);
			         c.setVisibility(View.VISIBLE);
			         d.setVisibility(View.VISIBLE);
			         e.setVisibility(View.VISIBLE);
			         f.setVisibility(View.VISIBLE);
			         g.setVisibility(View.VISIBLE);
			         h.setVisibility(View.VISIBLE);
			         i.setVisibility(View.VISIBLE);
			         j.setVisibility(View.VISIBLE);
			         k.setVisibility(View.VISIBLE);
			         l.setVisibility(View.VISIBLE);
			         m.setVisibility(View.VISIBLE);
			         n.setVisibility(View.VISIBLE);
			         o.setVisibility(View.VISIBLE);
			         p.setVisibility(View.VISIBLE);
			         q.setVisibility(View.VISIBLE);
			         r.setVisibility(View.GONE);
			         s.setVisibility(View.GONE);
			         t.setVisibility(View.GONE);
			         break; 
			         
			case 18: a.setText(str[0]);
					 b.setText(str[1]);
					 c.setText(str[2]);
					 d.setText(str[3]);
					 e.setText(str[4]);
					 f.setText(str[5]);
					 g.setText(str[6]);
					 h.setText(str[7]); 
					 i.setText(str[8]);
					 j.setText(str[9]); 
					 k.setText(str[10]);
					 l.setText(str[11]);
					 m.setText(str[12]);
					 n.setText(str[13]);                       
					 o.setText(str[14]);
					 p.setText(str[15]);
					 q.setText(str[16]);
					 r.setText(str[17]);
			
					 a.setVisibility(View.VISIBLE);
			         b.setVisibility(View.VISIBLE);
			         c.setVisibility(View.VISIBLE);
			         d.setVisibility(View.VISIBLE);
			         e.setVisibility(View.VISIBLE);
			         f.setVisibility(View.VISIBLE);
			         g.setVisibility(View.VISIBLE);
			         h.setVisibility(View.VISIBLE);
			         i.setVisibility(View.VISIBLE);
			         j.setVisibility(View.VISIBLE);
			         k.setVisibility(View.VISIBLE);
			         l.setVisibility(View.VISIBLE);
			         m.setVisibility(View.VISIBLE);
			         n.setVisibility(View.VISIBLE);
			         o.setVisibility(View.VISIBLE);
			         p.setVisibility(View.VISIBLE);
			         q.setVisibility(View.VISIBLE);
			         r.setVisibility(View.VISIBLE);
			         s.setVisibility(View.GONE);
			         t.setVisibility(View.GONE);
			         break; 
			         
			case 19: a.setText(str[0]);
					 b.setText(str[1]);
					 c.setText(str[2]);
					 d.setText(str[3]);
					 e.setText(str[4]);
					 f.setText(str[5]);
					 g.setText(str[6]);
					 h.setText(str[7]); 
					 i.setText(str[8]);
					 j.setText(str[9]); 
					 k.setText(str[10]);
					 l.setText(str[11]);
					 m.setText(str[12]);
					 n.setText(str[13]);                       
					 o.setText(str[14]);
					 p.setText(str[15]);
					 q.setText(str[16]);
					 r.setText(str[17]);
					 s.setText(str[18]);
			
					 a.setVisibility(View.VISIBLE);
			         b.setVisibility(View.VISIBLE);
			         c.setVisibility(View.VISIBLE);
			         d.setVisibility(View.VISIBLE);
			         e.setVisibility(View.VISIBLE);
			         f.setVisibility(View.VISIBLE);
			         g.setVisibility(View.VISIBLE);
			         h.setVisibility(View.VISIBLE);
			         i.setVisibility(View.VISIBLE);
			         j.setVisibility(View.VISIBLE);
			         k.setVisibility(View.VISIBLE);
			         l.setVisibility(View.VISIBLE);
			         m.setVisibility(View.VISIBLE);
			         n.setVisibility(View.VISIBLE);
			         o.setVisibility(View.VISIBLE);
			         p.setVisibility(View.VISIBLE);
			         q.setVisibility(View.VISIBLE);
			         r.setVisibility(View.VISIBLE);
			         s.setVisibility(View.VISIBLE);
			         t.setVisibility(View.GONE);
			         break;
			         
			case 20: a.setText(str[0]);
					 b.setText(str[1]);
					 c.setText(str[2]);
					 d.setText(str[3]);
					 e.setText(str[4]);
					 f.setText(str[5]);
					 g.setText(str[6]);
					 h.setText(str[7]); 
					 i.setText(str[8]);
					 j.setText(str[9]); 
					 k.setText(str[10]);
					 l.setText(str[11]);
					 m.setText(str[12]);
					 n.setText(str[13]);                       
					 o.setText(str[14]);
					 p.setText(str[15]);
					 q.setText(str[16]);
					 r.setText(str[17]);
					 s.setText(str[18]);
					 t.setText(str[19]);
			
					 a.setVisibility(View.VISIBLE);
			         b.setVisibility(View.VISIBLE);
			         c.setVisibility(View.VISIBLE);
			         d.setVisibility(View.VISIBLE);
			         e.setVisibility(View.VISIBLE);
			         f.setVisibility(View.VISIBLE);
			         g.setVisibility(View.VISIBLE);
			         h.setVisibility(View.VISIBLE);
			         i.setVisibility(View.VISIBLE);
			         j.setVisibility(View.VISIBLE);
			         k.setVisibility(View.VISIBLE);
			         l.setVisibility(View.VISIBLE);
			         m.setVisibility(View.VISIBLE);
			         n.setVisibility(View.VISIBLE);
			         o.setVisibility(View.VISIBLE);
			         p.setVisibility(View.VISIBLE);
			         q.setVisibility(View.VISIBLE);
			         r.setVisibility(View.VISIBLE);
			         s.setVisibility(View.VISIBLE);
			         t.setVisibility(View.VISIBLE);
			         break;         
			  }
		     
		     // Each button commits its own text with the cursor placed after it. When both
		     // suggestion flags are on, it asks SimpleIME for fresh suggestions using the
		     // long-pressed key's primary code, then closes the row. The twenty listeners differ
		     // only in the button they read.
		     a.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tmpic.commitText(""+a.getText(), 1);
						if(Utils.SuggestionView){
							if(SimpleIME.tmpShowSuggestion){
							((SimpleIME)SimpleIME.ims).showhintnewkeyboard(key1.codes[0],tmpic);
							}
						}
						dismisspopupnew();
					}
				});
		     
		     b.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tmpic.commitText(""+b.getText(), 1);
						if(Utils.SuggestionView){
							if(SimpleIME.tmpShowSuggestion){
							((SimpleIME)SimpleIME.ims).showhintnewkeyboard(key1.codes[0],tmpic);
							}
						}
						dismisspopupnew();

					}
				});
		     
		     c.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tmpic.commitText(""+c.getText(), 1);
						if(Utils.SuggestionView){
							if(SimpleIME.tmpShowSuggestion){
							((SimpleIME)SimpleIME.ims).showhintnewkeyboard(key1.codes[0],tmpic);
							}
						}
						dismisspopupnew();

					}
				});
		     
		     d.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tmpic.commitText(""+d.getText(), 1);
						if(Utils.SuggestionView){
							if(SimpleIME.tmpShowSuggestion){
							((SimpleIME)SimpleIME.ims).showhintnewkeyboard(key1.codes[0],tmpic);
							}
						}
						dismisspopupnew();

					}
				});
		     
		     e.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tmpic.commitText(""+e.getText(), 1);
						if(Utils.SuggestionView){
							if(SimpleIME.tmpShowSuggestion){
							((SimpleIME)SimpleIME.ims).showhintnewkeyboard(key1.codes[0],tmpic);
							}
						}
						dismisspopupnew();

					}
				});
		     
		     f.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tmpic.commitText(""+f.getText(), 1);
						if(Utils.SuggestionView){
							if(SimpleIME.tmpShowSuggestion){
							((SimpleIME)SimpleIME.ims).showhintnewkeyboard(key1.codes[0],tmpic);
							}
						}
						dismisspopupnew();

					}
				});
		     
		     g.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tmpic.commitText(""+g.getText(), 1);
						if(Utils.SuggestionView){
							if(SimpleIME.tmpShowSuggestion){
							((SimpleIME)SimpleIME.ims).showhintnewkeyboard(key1.codes[0],tmpic);
							}
						}
						dismisspopupnew();

					}
				});
		     
		     h.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tmpic.commitText(""+h.getText(), 1);
						if(Utils.SuggestionView){
							if(SimpleIME.tmpShowSuggestion){
							((SimpleIME)SimpleIME.ims).showhintnewkeyboard(key1.codes[0],tmpic);
							}
						}
						dismisspopupnew();

					}
				});
		     
		     i.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tmpic.commitText(""+i.getText(), 1);
						if(Utils.SuggestionView){
							if(SimpleIME.tmpShowSuggestion){
							((SimpleIME)SimpleIME.ims).showhintnewkeyboard(key1.codes[0],tmpic);
							}
						}
						dismisspopupnew();

					}
				});
		     
		     j.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tmpic.commitText(""+j.getText(), 1);
						if(Utils.SuggestionView){
							if(SimpleIME.tmpShowSuggestion){
							((SimpleIME)SimpleIME.ims).showhintnewkeyboard(key1.codes[0],tmpic);
							}
						}
						dismisspopupnew();

					}
				});
		     
		     k.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tmpic.commitText(""+k.getText(), 1);
						if(Utils.SuggestionView){
							if(SimpleIME.tmpShowSuggestion){
							((SimpleIME)SimpleIME.ims).showhintnewkeyboard(key1.codes[0],tmpic);
							}
						}
						dismisspopupnew();

					}
				});
		     
		     l.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tmpic.commitText(""+l.getText(), 1);
						if(Utils.SuggestionView){
							if(SimpleIME.tmpShowSuggestion){
							((SimpleIME)SimpleIME.ims).showhintnewkeyboard(key1.codes[0],tmpic);
							}
						}
						dismisspopupnew();

					}
				});
		     
		     m.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tmpic.commitText(""+m.getText(), 1);
						if(Utils.SuggestionView){
							if(SimpleIME.tmpShowSuggestion){
							((SimpleIME)SimpleIME.ims).showhintnewkeyboard(key1.codes[0],tmpic);
							}
						}
						dismisspopupnew();

					}
				});
		     
		     n.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tmpic.commitText(""+n.getText(), 1);
						if(Utils.SuggestionView){
							if(SimpleIME.tmpShowSuggestion){
							((SimpleIME)SimpleIME.ims).showhintnewkeyboard(key1.codes[0],tmpic);
							}
						}
						dismisspopupnew();

					}
				});
		     
		     o.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tmpic.commitText(""+o.getText(), 1);
						if(Utils.SuggestionView){
							if(SimpleIME.tmpShowSuggestion){
							((SimpleIME)SimpleIME.ims).showhintnewkeyboard(key1.codes[0],tmpic);
							}
						}
						dismisspopupnew();

					}
				});
		     
		     p.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tmpic.commitText(""+p.getText(), 1);
						if(Utils.SuggestionView){
							if(SimpleIME.tmpShowSuggestion){
							((SimpleIME)SimpleIME.ims).showhintnewkeyboard(key1.codes[0],tmpic);
							}
						}
						dismisspopupnew();

					}
				});
		     
		     q.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tmpic.commitText(""+q.getText(), 1);
						if(Utils.SuggestionView){
							if(SimpleIME.tmpShowSuggestion){
							((SimpleIME)SimpleIME.ims).showhintnewkeyboard(key1.codes[0],tmpic);
							}
						}
						dismisspopupnew();

					}
				});
		     
		     r.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tmpic.commitText(""+r.getText(), 1);
						if(Utils.SuggestionView){
							if(SimpleIME.tmpShowSuggestion){
							((SimpleIME)SimpleIME.ims).showhintnewkeyboard(key1.codes[0],tmpic);
							}
						}
						dismisspopupnew();

					}
				});
		     
		     s.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tmpic.commitText(""+s.getText(), 1);
						if(Utils.SuggestionView){
							if(SimpleIME.tmpShowSuggestion){
							((SimpleIME)SimpleIME.ims).showhintnewkeyboard(key1.codes[0],tmpic);
							}
						}
						dismisspopupnew();

					}
				});
		     
		     t.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tmpic.commitText(""+t.getText(), 1);
						if(Utils.SuggestionView){
							if(SimpleIME.tmpShowSuggestion){
							((SimpleIME)SimpleIME.ims).showhintnewkeyboard(key1.codes[0],tmpic);
							}
						}
						dismisspopupnew();

					}
				});
		
		      // The switch has only a default branch, so every screen density takes the same
		      // placement path.
		      switch (getResources().getDisplayMetrics().densityDpi) {
		           
		            default:
						
									// The long-press popup instance is reused for every row, and
									// its content is replaced by the new layout each time.
									Utils.popupnew.setContentView(tt);
									if(totalKey>10){
									// The row height is one show_preview_height, or two when the
									// second row is visible.
									Utils.popupnew.setHeight((int) (getResources().getDimension(R.dimen.show_preview_height))*2);
									}else{
										Utils.popupnew.setHeight((int) (getResources().getDimension(R.dimen.show_preview_height)));
									}
									// The width multiplies the button width by the total count,
									// even when the buttons are split over two rows.
									Utils.popupnew.setWidth((key1.width+KeyW)*totalKey);
									Utils.popupnew.setAnimationStyle(R.style.PreviewPopupAnimation);
									
									// Placed with no gravity at the last preview's position,
									// relative to this view's window.
									Utils.popupnew.showAtLocation(this,
											Gravity.NO_GRAVITY,
											previewX,
											previewY);
			           
			    }
			  
		} catch (Exception ex) {
		}
		
	}
	
	
	/**
	 * Closes the shared long-press row if it is showing. Exceptions, such as from a popup that was
	 * never created, are swallowed.
	 */
	public void dismisspopupnew(){
	    try {
	        if (Utils.popupnew.isShowing()) {
	              Utils.popupnew.dismiss();
		}
	    } catch (Exception ex) {}
	    
	}
	
	
	/**
	 * Sizes and places the shared preview popup above the key. The width is the larger of the
	 * text's unconstrained measured width and the key width plus the text view's horizontal
	 * padding, plus KeyW; the height is the key height plus keyH. Example: key x 100, width 60,
	 * height 80, text 40 wide, padding 10 per side, KeyW 15 and keyH 20 give width max(40, 80) +
	 * 15 = 95, height 100, and x = 100 - (95 - 60) / 2 = 83. A null key does nothing.
	 */
	private void showKey(TextView mPreviewText, Keyboard.Key key, int keyH, int KeyW) {
		if (key != null) {
			mPreviewText.measure(MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED));
			int popupWidth = Math.max(mPreviewText.getMeasuredWidth(),
					key.width + mPreviewText.getPaddingLeft()
							+ mPreviewText.getPaddingRight()) + KeyW;
			
			final int popupHeight = key.height + keyH;
			int popupPreviewX = key.x - (popupWidth - key.width) / 2;
			// The popup's bottom edge sits on the key's top edge. mPreviewOffset starts at 0, so
			// by default it adds nothing.
			int popupPreviewY = key.y - popupHeight + mPreviewOffset;
			// The view's offset in its window and its screen y are measured on the first call only
			// and reused afterwards, so later calls use the position the view had then.
			// mPopupPreviewOffsetX and mPopupPreviewOffsetY start at 0.
			if (mOffsetInWindow == null) {
				mOffsetInWindow = new int[2];
				getLocationInWindow(mOffsetInWindow);
				mOffsetInWindow[0] += mPopupPreviewOffsetX;
				mOffsetInWindow[1] += mPopupPreviewOffsetY;
				
					int[] windowLocation = new int[2];
					getLocationOnScreen(windowLocation);
					mWindowY = windowLocation[1];
				
			}
			
			popupPreviewX += mOffsetInWindow[0];
			popupPreviewY += mOffsetInWindow[1];
			// Preview would leave the screen at the top: move it beside the key instead
			if (mWindowY + popupPreviewY < 0) {
				// If the key's right edge lies in the left half of the view, the preview moves 2.5
				// key widths to the right; otherwise it moves left. A 60 px key shifts by 150 px.
				// The preview then drops by its own height, so its top meets the key's top.
				if (key.x + key.width <= getWidth() / 2) {
					popupPreviewX += (int) (key.width * 2.5);
				} else {
					popupPreviewX -= (int) (key.width * 2.5);
				}
				popupPreviewY += popupHeight;
			}
			
			// The position is saved before the small nudges below, and showKeyLongpress uses it as
			// it is.
			previewX=popupPreviewX;
			previewY=popupPreviewY;
			
			// A preview already on screen is moved and resized in place, 5 px left and 20 px up. A
			// new preview is sized and shown 18 px up, with no horizontal nudge.
			if (Utils.popup.isShowing()) {
				Utils.popup.update(popupPreviewX - 5, popupPreviewY - 20,
						popupWidth, popupHeight);
			} else {
				Utils.popup.setWidth(popupWidth);
				Utils.popup.setHeight(popupHeight);
				Utils.popup.showAtLocation(this,
						Gravity.NO_GRAVITY,
						popupPreviewX,
						popupPreviewY - 18);
			  
			} 
					
		}
	}
	
	/**
	 * Works like showPreviewPopup but for a single long-press character, with more width padding:
	 * 25 instead of 15 in portrait and 15 instead of 10 in landscape.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showLongPressPreviewPopup(Keyboard.Key key, char c) {
		
		Utils.tt.setText("" + c);
			
		if (isApplyFont()) {
			Utils.tt.setTypeface(fontstyle);
		} else {
			Utils.tt.setTypeface(Typeface.DEFAULT_BOLD);
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			showKey(Utils.tt, key, 20, 25);
		} else {
			showKey(Utils.tt, key, 40, 15);
		}
	}
	

	/**
	 * Stores the connection for the long-press row, then shows the preview for character keys;
	 * codes in the exclusion list, such as shift, delete, done and space, get none. Every key
	 * whose primary code matches is previewed in turn, so with duplicate codes the last one in key
	 * order stays visible. Before the first draw, keys is null and the resulting exception is
	 * swallowed.
	 */
	public void pressEvent(int primaryCode, InputConnection ic) {
		tmpic = ic;
		
		try{
		if (!(primaryCode == Keyboard.KEYCODE_SHIFT || primaryCode == Keyboard.KEYCODE_DELETE || primaryCode == -978903
				|| primaryCode == Keyboard.KEYCODE_DONE || primaryCode == 32
				|| primaryCode == -2830 || primaryCode == -2831
				|| primaryCode == -6002 || primaryCode == -6003
				|| primaryCode == -1762
				|| primaryCode == -1763 || primaryCode == -1764
				|| primaryCode == -1765 || primaryCode == -97890
				|| primaryCode == -9789001
				|| primaryCode == -972550 || primaryCode == -978901
				|| primaryCode == -978902 || primaryCode == -9789020
				|| primaryCode == -99255 || primaryCode == -97255
				|| primaryCode == -2250
				|| primaryCode == -2251
				|| primaryCode == -2252
				|| primaryCode == -2264
				|| primaryCode == -2253
				|| primaryCode == -2254
				|| primaryCode == -2255
				|| primaryCode == -2256
				|| primaryCode == -2257
				|| primaryCode == -2258
				|| primaryCode == -2259
				|| primaryCode == -2260
				|| primaryCode == -2261
				|| primaryCode == -2262
				|| primaryCode == -2263)) {
			
			// The loop compares only codes[0] of each key with the pressed code.
			for (Keyboard.Key key : keys) {
				if (key.codes[0] == primaryCode) {
					showPreviewPopup(key, primaryCode);
				}
			}

		}
		}catch (Exception ex){
			
		}
	}

	  
	/**
	 * Runs the trail hit test on every event, including down and up, then handles the action. It
	 * always returns the base class result, so normal key presses still go through. The counter i
	 * advances only for keys that reach the default branch and pass hasCharKey, in key order,
	 * matching onDraw, so letterX[i] and letterY[i] belong to this key. The codes skipped here but
	 * not by onDraw are -6003, -6002, -2831 and -2830, and hasCharKey rejects all of them there,
	 * so the counters stay aligned.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me) {

		try {
			// Only the first pointer's coordinates are used; the pointer count only selects one of
			// the branches below.
			int pointerCount = me.getPointerCount();
			float eventX = me.getX();
			float eventY = me.getY();
			
			int i=0;
			for (Keyboard.Key key : keys) {
				
				// Special keys never enter the trail and never advance the position counter.
				switch (key.codes[0]) {

				case Keyboard.KEYCODE_SHIFT:break;
				case Keyboard.KEYCODE_DELETE:break;
				case Keyboard.KEYCODE_DONE:break;
				case -978903:break;
				case -6003:break;
				case -6002:break;
				case -2831:break;
				case -2830:break;
				case 32:break;
				// the editor layout's delete and arrow keys, which onDraw skips too
				case -2264:break;
				case -2251:break;
				case -2253:break;
				case -2258:break;
				case -2255:break;
				
				default:
					try{
					// Keys that fail hasCharKey are skipped without advancing i, the same as in
					// onDraw.
					if(hasCharKey(key)){
					// With one finger down, entering a key whose label differs from the end of the
					// trail appends the label and previews the key. The first key entered appends
					// without a preview. Moving over h, then e, then staying on e gives "h", then
					// "he" with a preview of e, then no change. A doubled letter such as "ll"
					// cannot be recorded because the trail already ends with it.
					if (pointerCount== 1) {		
								// Bounds are inclusive and use the shared keyWidth and keyHeight
								// from onDraw, so when two keys touch, a point on their common
								// edge matches both.
								if((eventX >=letterX[i] && eventX <=letterX[i]+keyWidth) && (eventY >=letterY[i] && eventY <=letterY[i]+keyHeight) && key.label != null){							
									 if (hitLatter!=null && !hitLatter.contains("null") && hitLatter.length()>0) {
									
										if (!hitLatter.endsWith(key.label.toString())) {
											hitLatter = hitLatter + "" + key.label;
											if(Utils.isPreviewEnabled)
												showPreviewPopup(key, key.codes[0]);
										}
									}else{
										hitLatter = hitLatter + "" + key.label;
									}
								}
								i++;	

					}
					else{

						// With more than one finger the trail is left unchanged. A key different
						// from the end of the trail is only previewed, and only when the trail is
						// non-empty.
						if((eventX >=letterX[i] && eventX <=letterX[i]+keyWidth) && (eventY >=letterY[i] && eventY <=letterY[i]+keyHeight) && key.label != null){							
						if (hitLatter!=null && !hitLatter.contains("null") && hitLatter.length()>0) {
							if (!hitLatter.endsWith(key.label.toString())) {
								
								if(Utils.isPreviewEnabled)
								{
									showPreviewPopup(key, key.codes[0]);
								}
								
							}
						}
						}
						i++;
					}
					}
					}catch(Exception ex){
					}
				
					break;

			}}

			switch (me.getAction()) {

			// The touch-down point becomes the origin of the effect.
			case MotionEvent.ACTION_DOWN:

					mX = eventX;
					mY = eventY;

				// Any frame request still pending is removed before the first frame is posted, so
				// restarting in the middle of an effect keeps a single frame chain. With the
				// effect disabled, mExplosion keeps any old instance, which onDraw ignores once it
				// is dead.
				if (Utils.effectEnable) {
					mExplosion = new Explosion(NUM_PARTICLES, (int) mX,
							(int) mY, context);
					mHandler.removeCallbacks(mRunner);
					mHandler.post(mRunner);
				}

				break;

			// Each move requests a redraw, and each redraw also refreshes the recorded key
			// positions.
			case MotionEvent.ACTION_MOVE:
				
				invalidate();

				break;

			case MotionEvent.ACTION_UP:

					try {
						// Lifting the finger ends the shared swipe state.
						Utils.isSwipe = false;

					} catch (Exception ex) {

					}
					// the next touch starts a new trail
					hitLatter = "";

					 // A new local Handler, separate from the field, closes the preview and
					 // redraws after 25 ms, so the last preview stays on screen for that time
					 // after the finger lifts.
					 Handler mHandler = new Handler();
				         mHandler.postDelayed(new Runnable() 
				         {

				            @Override
				             public void run() 
				             {
				            	 dismissPreviewPopUp();			    			  
				    			invalidate();

				             }
				         }, 25);

					break;

			}

		} catch (Exception ex) {

		}

		// Exceptions anywhere above are swallowed, so the base class always receives the event.
		return super.onTouchEvent(me);

	}

	/**
	 * Lets the base class draw first, then paints over every key with this class's nine-patch
	 * backgrounds, icons, labels and corner hints, and records each character key's position for
	 * touch handling. Each effect frame reposts mRunner after FRAME_RATE ms; its invalidate brings
	 * the next onDraw, and the chain continues until the explosion is dead.
	 */
	@Override
	@SuppressLint("DefaultLocale")
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
			if(!Utils.yesnoeffect){
				// With yesnoeffect off, the particles are drawn before the key backgrounds, so the
				// keys cover them.
				if (mExplosion != null && !mExplosion.isDead()) {
					mExplosion.update(canvas);
					// Each frame removes any pending request before posting the next one, so at
					// most one frame request is queued at a time.
					mHandler.removeCallbacks(mRunner);
					mHandler.postDelayed(mRunner, FRAME_RATE);
				}
			}
			// Local counters that shadow the j field: j numbers every key reaching the default
			// branch for the corner hints, and i numbers only character keys for the position
			// arrays.
			int j = 0;
			int i = 0;
			// The key lists are refreshed on every draw, so after setKeyboard the touch and
			// long-press code see the new keys once a draw has run.
			keys = getKeyboard().getKeys();
			
			totalkey = getKeyboard().getKeys();
			
			for (Keyboard.Key key : keys) {
				// Both background drawables get the full key rectangle, and the key's pressed
				// state picks which one is drawn.
				npd.setBounds(key.x, key.y, key.x + key.width, key.y+ key.height);
				
				npd_presed.setBounds(key.x, key.y, key.x + key.width, key.y+ key.height);
				if(key.pressed){					
					npd_presed.draw(canvas);					
				}else{
					npd.draw(canvas);
				}
				switch (key.codes[0]) {

				// Icons are drawn inside the key: the right edge is pulled in by the inset and the
				// bottom by half of it, or by a third for the arrows and done. With the key at
				// 100,200, size 60x80 and an inset of 8, shift spans 100,200 to 152,276.
				// SimpleIME.caps picks the on or off icon.
				case Keyboard.KEYCODE_SHIFT:if(!SimpleIME.caps){
					   npdShiftOff.setBounds(key.x, key.y,
							   (int) (key.x+ key.width-keys_minus_x ), (int) (key.y+ key.height-keys_minus_x/2));
				          npdShiftOff.draw(canvas);
				}else{
					   npdShiftOn.setBounds(key.x, key.y, (int) (key.x+ key.width-keys_minus_x ), (int) (key.y+ key.height-keys_minus_x/2));
				          npdShiftOn.draw(canvas);
				}
				     			      break;
				// This code always shows the shift-on icon, whatever the caps state.
				case -978903:
					   npdShiftOn.setBounds(key.x, key.y, (int) (key.x+ key.width-keys_minus_x ), (int) (key.y+ key.height-keys_minus_x/2));
				          npdShiftOn.draw(canvas);
				     			      break;
				// Space uses the full key rectangle with no inset.
				case 32: 
						npdSpace.setBounds(key.x, key.y, key.x + key.width, key.y+ key.height);
						npdSpace.draw(canvas);
						y=key.y;					
				           			      break;
				case Keyboard.KEYCODE_DELETE:npdDelete.setBounds(key.x, key.y, (int) (key.x+ key.width-keys_minus_x ), (int) (key.y+ key.height-keys_minus_x/2));
                                                   npdDelete.draw(canvas);
                                                    break;
                                                    
			    // This delete code uses the editor inset instead of keys_minus_x.
			    case -2264:npdDelete.setBounds(key.x, key.y, (int) (key.x+ key.width-keys_editor_minus ), (int) (key.y+ key.height-keys_editor_minus/2));	
                                                 npdDelete.draw(canvas);
                                                  break;
            case -2251:arrowup.setBounds(key.x, key.y, (int) (key.x+ key.width-keys_arrow_editor_minus ), (int) (key.y+ key.height-keys_arrow_editor_minus/3));
                                                 arrowup.draw(canvas);
                                                 y=key.y;
                                                  break;
                                              
			case -2253:arrowleft.setBounds(key.x, key.y, (int) (key.x+ key.width-keys_arrow_editor_minus ), (int) (key.y+ key.height-keys_arrow_editor_minus/3));     
                                            arrowleft.draw(canvas);
                                             y=key.y;
                                             break;
			                                   
			case -2258:arrowdown.setBounds(key.x, key.y, (int) (key.x+ key.width-keys_arrow_editor_minus ), (int) (key.y+ key.height-keys_arrow_editor_minus/3));     
                                         arrowdown.draw(canvas);
                                          y=key.y;
                                          break;	
                                                   
									case -2255:arrowright.setBounds(key.x, key.y, (int) (key.x+ key.width-keys_arrow_editor_minus ), (int) (key.y+ key.height-keys_arrow_editor_minus/3));
				                              arrowright.draw(canvas);
				                              y=key.y;
				     			              break;         	  
					                           
				// Done pulls its bottom edge in by a third of the inset instead of half.
				case Keyboard.KEYCODE_DONE:npdDone.setBounds(key.x, key.y,(int) (key.x+ key.width-keys_minus_x ), (int) (key.y+ key.height-keys_minus_x/3));
					                            npdDone.draw(canvas);
					                            y=key.y;
					     			            break;
					     			        
				default:

					keywidth = key.width;
					KeyHeight = key.height;
					
					// Small number/symbol hints in the key corners of the 33-key layouts
					if (keys.size() == 33) {
						// Hints appear only for languages in hasSmallChar, while j still advances
						// for other languages.
						if (hasSmallChar()) {
							if (j < numbers.length) {
								canvas.drawText(
										numbers[j],
										key.x
												+ key.width
												- (int) getResources()
														.getDimension(
																R.dimen.key_small_text_x),
										key.y
												+ (int) getResources()
														.getDimension(
																R.dimen.key_small_text_y), paint);

							}
						}

					}
					// j advances for every key reaching this branch, including keys that get no
					// hint, so the hint order follows the key order of the whole layout.
					j++;

					// Keys without a label draw only their background here; icons come from the
					// cases above.
					if (key.label != null) {

						if (isApplyFont()) {

							// With a custom font, "?123" takes the normal label size; without one,
							// it takes key123_text_size. "sym" uses keysym_text_size in both
							// cases.
							if (key.label.toString().equals("?123")) {
								newpaint.setTextSize((int) getResources()
										.getDimension(R.dimen.key_text_size));
							} else if (key.label.toString().equals("sym")) {
								newpaint.setTextSize((int) getResources()
										.getDimension(R.dimen.keysym_text_size));
							} else {
								newpaint.setTextSize((int) getResources()
										.getDimension(R.dimen.key_text_size));
							}

							String s = "";
							// English labels are uppercased when Utils.tmpdeletefalg is set and
							// the editor is closed, and lowercased otherwise. For scripts without
							// letter case, toLowerCase leaves the label unchanged.
							if (Utils.tmpdeletefalg&&Utils.isEnglishCharacter()) {								
								
									if (!Utils.editorisOpen) {
										s = key.label.toString().toUpperCase();
									} else {
										s = key.label.toString().toLowerCase();

									}
								
							} else {
								s = key.label.toString().toLowerCase();

							}
							
							// The paint is center-aligned, so x is the key's middle. The baseline
							// sits at the vertical middle, pushed down by text_top_margin.
							canvas.drawText(
									s,
									key.x + key.width / 2,
									key.y
											+ key.height / 2
											+ (int) getResources()
													.getDimension(
															R.dimen.text_top_margin),
									newpaint);

						} else {

							if (key.label.toString().equals("?123")) {
								newpaint.setTextSize((int) getResources()
										.getDimension(R.dimen.key123_text_size));
							} else if (key.label.toString().equals("sym")) {
								newpaint.setTextSize((int) getResources()
										.getDimension(R.dimen.keysym_text_size));
							} else {
								newpaint.setTextSize((int) getResources()
										.getDimension(R.dimen.key_text_size));
							}

							// This replaces the typeface init gave newpaint. Only init sets the
							// custom font again, so after a later switch back to English the
							// labels stay bold until init runs.
							newpaint.setTypeface(Typeface.DEFAULT_BOLD);

							String s = "";
							if (Utils.tmpdeletefalg&&Utils.isEnglishCharacter()) {							
								
									if (!Utils.editorisOpen) {
										s = key.label.toString().toUpperCase();
									} else {
										s = key.label.toString().toLowerCase();

									}
								
							} else {
								s = key.label.toString().toLowerCase();

							}
							
							canvas.drawText(
									s,
									key.x + key.width / 2,
									key.y
											+ key.height / 2
											+ (int) getResources()
													.getDimension(
															R.dimen.text_top_margin),
									newpaint);

						}

					}
					
					// Character keys record their top-left corner at index i, the same index
					// onTouchEvent computes for them.
					if(hasCharKey(key)){
						
						letterX[i]=key.x;
						letterY[i]=key.y;
						
							keyHeight=key.height;
							keyWidth=key.width;
							i++;
							
					}

					break;

				}
			}
			
			if(Utils.yesnoeffect){
		
						// With yesnoeffect on, the particles are drawn after every key, on top of
						// them.
						if (mExplosion != null && !mExplosion.isDead()) {
							mExplosion.update(canvas);
							mHandler.removeCallbacks(mRunner);
							mHandler.postDelayed(mRunner, FRAME_RATE);
						}
					}

			// Every draw ends with the shared swipe flag cleared.
			Utils.isSwipe = false;

	}

	/**
	 * Clears any pending copy of itself and requests a redraw. onDraw then decides whether to post
	 * it again, so the chain stops by itself once the explosion is dead or absent.
	 */
	private Runnable mRunner = new Runnable() {
		@Override
		public void run() {
			mHandler.removeCallbacks(mRunner);
			invalidate();
		}
	};
	
	/**
	 * Closes the key preview if it is showing, swallowing exceptions, and then always marks every
	 * key for redraw.
	 */
	public void dismissPreviewPopUp(){
		try{
		if (Utils.popup.isShowing()) {
			Utils.popup.dismiss();
		}}catch(Exception ex){}
		invalidateAllKeys();
	}
	
	/**
	 * Screen y of this view, measured on the first showKey call. It is used to detect a preview
	 * that would start above the top of the screen.
	 */
	int mWindowY;

	Context context;
	int mPopupPreviewOffsetX,mPopupPreviewOffsetY;
	int mPreviewOffset = 0;
	int[] mOffsetInWindow = null;
	
	/**
	 * Converts density-independent pixels to pixels as dp times densityDpi over the 160 dpi
	 * baseline, rounded. For example, 10 dp at 480 dpi gives 30 px.
	 */
	public int dpToPx(int dp)
	{
	    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
	    return Math.round(dp * (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
	}
	
	
	/**
	 * Key backgrounds and special-key icons, loaded from the built-in theme by the constructors
	 * and replaced by setOnlineKeyboard. longKey backs every long-press button.
	 */
	NinePatchDrawable npd,npd_presed;
	NinePatchDrawable npdShiftOff, npdShiftOn, npdSpace, npdDelete, npdDone,arrowleft,arrowright,arrowup,arrowdown,longKey;

	/**
	 * Installs a new set of key drawables and a preview background, recolors both text paints and
	 * tints every special-key icon with Utils.textColorCode, then rebuilds the preview popup and
	 * redraws. SRC_IN keeps each icon's shape and alpha but replaces its color, so a white shift
	 * icon draws in the text color. The nine icon arguments must be non-null, since each one gets
	 * a color filter.
	 */
	public void setOnlineKeyboard( NinePatchDrawable npd,
			NinePatchDrawable npd_presed, int colorCode, NinePatchDrawable npd_space, NinePatchDrawable npd_ShiftOff,
			NinePatchDrawable npd_ShiftOn, NinePatchDrawable npd_Delete,
			NinePatchDrawable npd_Done,Drawable popupDrawable,NinePatchDrawable arrleft,NinePatchDrawable arrright,NinePatchDrawable arrup,NinePatchDrawable arrdown) {
	
		this.npd = npd;
		this.npd_presed = npd_presed;
		
		this.npdDelete = npd_Delete;
		this.npdDone = npd_Done;
		this.npdShiftOff = npd_ShiftOff;
		this.npdShiftOn = npd_ShiftOn;
		this.npdSpace = npd_space;
		
		this.arrowleft = arrleft;
		this.arrowright = arrright;
		this.arrowup = arrup;
		this.arrowdown = arrdown;
		
		this.popupDrawable = popupDrawable;
		
		newpaint.setColor(Utils.textColorCode);
		paint.setColor(Utils.textColorCode);
	
		npdShiftOn.setColorFilter(new PorterDuffColorFilter(Utils.textColorCode, PorterDuff.Mode.SRC_IN));
		npdShiftOff.setColorFilter(new PorterDuffColorFilter(Utils.textColorCode, PorterDuff.Mode.SRC_IN));

		npdSpace.setColorFilter(new PorterDuffColorFilter(Utils.textColorCode, PorterDuff.Mode.SRC_IN));
		npdDone.setColorFilter(new PorterDuffColorFilter(Utils.textColorCode, PorterDuff.Mode.SRC_IN));
		npdDelete.setColorFilter(new PorterDuffColorFilter(Utils.textColorCode, PorterDuff.Mode.SRC_IN));
		arrowleft.setColorFilter(new PorterDuffColorFilter(Utils.textColorCode, PorterDuff.Mode.SRC_IN));
		arrowright.setColorFilter(new PorterDuffColorFilter(Utils.textColorCode, PorterDuff.Mode.SRC_IN));
		arrowup.setColorFilter(new PorterDuffColorFilter(Utils.textColorCode, PorterDuff.Mode.SRC_IN));
		arrowdown.setColorFilter(new PorterDuffColorFilter(Utils.textColorCode, PorterDuff.Mode.SRC_IN));
		
		// setPopup reapplies popupDrawable to the shared preview view, which is how the new
		// background takes effect.
		setPopup();
		
		invalidate();
	}
	
	
	/**
	 * Creates the shared preview popup, long-press popup and preview TextView once, as statics on
	 * Utils. Every call rebinds the preview to this view's popupDrawable, the hint color and the
	 * chosen animation. Because these objects are shared, the last view to call this sets the
	 * preview background for all of them.
	 */
	@SuppressLint("NewApi")
	public void setPopup(){
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 
		// Each popup is created only when missing, so every instance of this view reuses the same
		// popups.
		if(Utils.popup==null){
			Utils.popup=new PopupWindow(context);			
		}	
		
		if(Utils.popupnew==null){
			Utils.popupnew=new PopupWindow(context);			
		}	
		
		// The preview view is inflated once; later calls only restyle it.
		if(Utils.tt==null){
			Utils.tt = (TextView) inflater.inflate(R.layout.preview10,null,false);			
			
		}
		// Preview text uses the hint color, not the key text color.
		Utils.tt.setTextColor(Utils.hintColorCode);
		
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
			Utils.tt.setBackground(popupDrawable);	    
		}else{
			Utils.tt.setBackgroundDrawable(popupDrawable);		    
	   	}
		
		Utils.popup.setContentView(Utils.tt);
		// Neither popup gets a window background, so only the content views' own backgrounds show.
		Utils.popup.setBackgroundDrawable(null);
		Utils.popupnew.setBackgroundDrawable(null);
		
		// The preview takes no touch events. Utils.popupAnim picks between the two animation
		// styles.
		Utils.popup.setTouchable(false);
		if (Utils.popupAnim) {
			Utils.popup.setAnimationStyle(R.style.PreviewPopupAnimation);
		} else {
			Utils.popup.setAnimationStyle(R.style.KeyPreviewAnimation);
		}
		
	}
	
	
	// True for keys that produce a character; special and control keys listed here are excluded
	private boolean hasCharKey(Keyboard.Key k) {
        // Only codes[0] is checked. Shift, delete, done and space are not in this list; onDraw and
        // onTouchEvent keep them out through their own switch cases before this test runs.
        return !(k.codes[0] == -2830
            || k.codes[0] == -2831
            || k.codes[0] == -5000
            || k.codes[0] == -6002
            || k.codes[0] == -6003
            || k.codes[0] == -1762
            || k.codes[0] == -1763
            || k.codes[0] == -1764
            || k.codes[0] == -1765
            || k.codes[0] == 978907
            || k.codes[0] == -97890
            || k.codes[0] == -9789001
            || k.codes[0] == -972550
            || k.codes[0] == -978903
            || k.codes[0] == -99255
            || k.codes[0] == -97255
            || k.codes[0] == -978901
            || k.codes[0] == -978902
            || k.codes[0] == -9789020);
    }
	
	/**
	 * Builds the stroke paint with round joins and caps. A Utils.swipeColorCode of -1 means no
	 * custom color and selects a fixed built-in default. Any other value is used with DARKEN
	 * blending, which keeps the darker of source and destination for each channel. A custom color
	 * equal to -1, opaque white, is therefore read as unset.
	 */
	private void setupPaint() {
	  mPaint = new Paint();
	  mPaint.setAntiAlias(true);
	  mPaint.setStyle(Paint.Style.STROKE);
	  mPaint.setStrokeJoin(Paint.Join.ROUND);
	  mPaint.setStrokeCap(Paint.Cap.ROUND);
	  mPaint.setStrokeMiter(40);
	  
	  if(Utils.swipeColorCode!=-1){
	  mPaint.setColor(Utils.swipeColorCode);
	  mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
	  
	  }else{
		  mPaint.setColor(0xff226ce0);  
	  }
	}
	
}
