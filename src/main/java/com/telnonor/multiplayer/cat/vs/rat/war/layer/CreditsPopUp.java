/*
 * Builds the credits panel: a background, a credits image and a touch-enabled OK button are
 * stacked in one element group centred on its origin, and that group is wrapped in a sliding menu
 * that callers show, animate and hit-test through the public fields.
 */
package com.telnonor.multiplayer.cat.vs.rat.war.layer;

import com.engine.ui.ElementGroup;
import com.engine.ui.SlidingMenu;
import com.engine.ui.SpriteButton;
import com.telnonor.multiplayer.cat.vs.rat.war.menu.TextLabel;
import com.telnonor.multiplayer.cat.vs.rat.war.GameAssets;
import com.telnonor.multiplayer.cat.vs.rat.war.tween.AnimatedSprite;

public final class CreditsPopUp {

	public  SpriteButton okButton;
	public GameAssets resources=GameAssets.instance;
	public  SlidingMenu menu;
	public TextLabel creditsText;
	public ElementGroup stage = new ElementGroup(0,0);
	

	public CreditsPopUp() {
		
		SpriteButton popUp=new SpriteButton(resources.popUpSprite, "popUp");
		// The background is made 40 units taller than its sprite so the image above and the OK
		// button below fit inside it.
		popUp.setHeight(resources.popUpSprite.getHeight() + 40);
		popUp.setOffset(0, 0);
		stage.add(popUp);
		
		creditsText=new TextLabel(resources.notiFont,
				"            SoundTrack  \n             Carefree &\n Monkeys Spinning Monkeys\n         by Kevin MacLeod\n       (incompetech.com)\n             & Sound by \n   www.pacdb.com/sounds ");
		SpriteButton text=new SpriteButton(resources.creditTextSprite, "text");
		text.setOffset(0, 135);
		stage.add(text);
		
		okButton=new AnimatedSprite(resources.okSprite, "okButton");
		okButton.setOffset(0, -110);
		okButton.enableTouch();
		stage.add(okButton);
		
		menu = new SlidingMenu(stage);
		menu.speed = 100f;
		menu.reset();

		

	}
}
