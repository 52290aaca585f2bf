/*
 * Builds the settings panel as a sliding menu over one element group, with a credits button and a
 * close button at the top corners, a row of five volume bars, and on/off switches for music and
 * effects. The bar sprites and switch sprites are read from GameState's static fields once, when
 * the panel is built, so the panel shows the settings as they stood at that moment. The credits
 * panel passed in is kept in a public field, and nothing here draws it.
 */
package com.telnonor.multiplayer.cat.vs.rat.war.layer;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.engine.ui.ElementGroup;
import com.engine.ui.SlidingMenu;
import com.engine.ui.SpriteButton;
import com.telnonor.multiplayer.cat.vs.rat.war.GameState;
import com.telnonor.multiplayer.cat.vs.rat.war.GameAssets;

public final class OptionsPopUp {

	private SpriteButton  effectText;
	public SpriteButton  effectButton;
    private SpriteButton  musicText;
	public SpriteButton  musicButton;
	private SpriteButton  volumeText;
	/**
	 * Index 0 is the leftmost bar.
	 */
	public SpriteButton [] volumeButtons=new SpriteButton [5];
	public SpriteButton  creditButton;
	public SpriteButton  closeButton;
	private SpriteButton settingsButton;
	/**
	 * Each bar's sprite is chosen from the two-entry resources.volumeSprites according to the
	 * stored volume level.
	 */
	public Sprite[] volumeSprites = new Sprite[5];
	public GameAssets resources=GameAssets.instance;
	public ElementGroup stage = new ElementGroup(0,0);
	
	private GameState settings = GameState.getInstance();
	/**
	 * Both switches share these sprites, and each switch starts with the one that matches its
	 * GameState flag.
	 */
	public Sprite onSprite;
	public Sprite offSprite;
	
	public CreditsPopUp credits;

	public SlidingMenu menu;
	public OptionsPopUp(CreditsPopUp credits) {
		this.credits=credits;
       SpriteButton popUp=new SpriteButton(resources.popUpSprite, "popUp");
		
		popUp.setOffset(0, 0);
		stage.add(popUp);
		
		// This heading and the text labels below never get touch enabled, so they only display.
		settingsButton=new SpriteButton(resources.settingTextSprite, "setting");
		settingsButton.setOffset(0, 80);
		stage.add(settingsButton);
		
		closeButton=new SpriteButton(resources.closeSprite, "closeButton");
		closeButton.setOffset(160, 112);
		closeButton.enableTouch();
		stage.add(closeButton);
		creditButton = new SpriteButton(resources.creditButtonSprite, "creditButton");
		creditButton.setOffset(-160, 112);
		creditButton.enableTouch();
		stage.add(creditButton);
		
		volumeText=new SpriteButton(resources.volumeTextSprite, "volume");
		volumeText.setOffset(-80, 10);
		stage.add(volumeText);
		
		// bars above the current volume level use the first sprite
		for (int i=0; i < volumeSprites.length; i++) {
			// Example: with GameState.volumeLevel 0.6, the limit is 0.6*5-1 = 2, so bars 0 to 2 get
			// sprite [1] and bars 3 and 4 get sprite [0]. With volume 0 the limit is -1, so every
			// bar uses sprite [0].
			if(i>GameState.volumeLevel*5-1)
				volumeSprites[i]=resources.volumeSprites[0];
			else
				volumeSprites[i]=resources.volumeSprites[1];
		}
		
		for(int i=0; i < volumeButtons.length; i++) {
			volumeButtons[i]=new SpriteButton(volumeSprites[i], "volume"+i);
			// Bars are 20 apart, so bar 0 sits at 60 and bar 4 at 140, all on the same row as the
			// volume label.
			volumeButtons[i].setOffset(60+i*20, 10);
			// These bars get drag enabled rather than touch, unlike the switches and the corner
			// buttons.
			volumeButtons[i].enableDrag();
			stage.add(volumeButtons[i]);
		}
		
		onSprite=resources.onSprite;
		offSprite=resources.offSprite;
		
		musicText=new SpriteButton(resources.musicTextSprite, "musicText");
		musicText.setOffset(-80, -40);
		stage.add(musicText);
		// The on/off sprite is chosen from GameState once, at construction, and the same applies to
		// the effects button below.
		musicButton=new SpriteButton((GameState.musicEnabled)?onSprite:offSprite, "musicButton");
		musicButton.setOffset(100, -40);
		musicButton.enableTouch();
		stage.add(musicButton);
		
		effectText=new SpriteButton(resources.effectTextSprite, "effectText");
		effectText.setOffset(-83, -90);
		stage.add(effectText);
		effectButton=new SpriteButton((GameState.soundEnabled)?onSprite:offSprite, "effectButton");
		effectButton.setOffset(100, -90);
		effectButton.enableTouch();
		stage.add(effectButton);
		
		menu = new SlidingMenu(stage);
		menu.speed = 10f;
		menu.reset();
	}

}
