/*
 * Assembles the share panel as a sliding menu over one element group: a background, a row with one
 * button per social sprite, and a close button whose sprite changes while it is pressed.
 */
package com.telnonor.multiplayer.cat.vs.rat.war.layer;

import com.engine.ui.ElementGroup;
import com.engine.ui.SlidingMenu;
import com.engine.ui.SpriteButton;
import com.telnonor.multiplayer.cat.vs.rat.war.GameAssets;

public final class MenuPopUp {

	public SpriteButton  closeButton;
	public GameAssets resources=GameAssets.instance;
	public SlidingMenu menu;
    public MenuPopUp() {
       ElementGroup popUpStage = new ElementGroup(0,0);
		
		SpriteButton popUp=new SpriteButton(resources.socialPopUpSprite, "popUp");
		
		popUp.setOffset(-2, -2);
		popUpStage.add(popUp);
		
		for(int i=0; i < resources.socialSprites.length; i++) {
			SpriteButton button=new SpriteButton(resources.socialSprites[i], "Butt"+i);
			// Buttons sit 115 apart starting at -230, so the third (i=2) lands at 0 and five
			// buttons span -230 to 230.
			button.setOffset(i*115-230, 0);
			popUpStage.add(button);
		}
     
       closeButton=new SpriteButton(resources.socialCloseSprites[0], "closeButton");
		closeButton.setOffset(290, 70);
	    closeButton.setPressedSprite(resources.socialCloseSprites[1]);
		popUpStage.add(closeButton);
		
		menu = new SlidingMenu(popUpStage);
		menu.speed = 5f;
		menu.reset();
	}
}
