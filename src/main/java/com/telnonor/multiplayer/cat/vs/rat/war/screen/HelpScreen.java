/*
 * Shows help pages as a modal layer that draws one page image at a time between previous and next
 * arrows. Each page comes from its own atlas, data/help/hp_<id>/help.pack, loaded when it is
 * needed; moving to another page disposes the current page texture before loading the next one,
 * and closing disposes both the frame and page textures. The flags hasNext and hasPrevious decide
 * which arrows are drawn and hit-tested, and in multi-page mode they also hide the close button
 * until the last page. Touches are consumed while the layer is visible.
 */
package com.telnonor.multiplayer.cat.vs.rat.war.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.engine.core.GameApp;
import com.engine.core.Layer;
import com.engine.layout.Layout;
import com.engine.layout.Layout.Align;
import com.engine.ui.SpriteButton;
import com.telnonor.multiplayer.cat.vs.rat.war.GameAssets;

public final class HelpScreen extends Layer {
   
 	private GameAssets resources = GameAssets.instance;
	private SpriteButton closeButton;
	private Sprite background;
	private Sprite fontImage;
	private SpriteButton[] nextButtons;
	private boolean hasNext;
	private boolean hasPrevious;
	/**
	 * These are the ids of the pages to show, in order, and pageIndex indexes into them.
	 */
	private int[] pageIds;

	private TextureAtlas.AtlasSprite pageSprite;
	private int pageIndex;
	/**
	 * When true, the close button stays available on every page instead of waiting for the last
	 * one.
	 */
	private boolean allPages;
	
	/**
	 * When allPages is true, pageIds is ignored and ids 0 to 11 are used. Otherwise the given ids are
	 * used, and paging is turned on only for more than one id.
	 */
	public HelpScreen(boolean allPages, int... pageIds) {
		this.allPages=allPages;
		pageIndex=0;
		
		if(allPages) {
			hasNext = true;
			hasPrevious = false;
			this.pageIds=new int [12];
			for (int i=0; i < this.pageIds.length; i++) {
				this.pageIds[i] = i;
			}
		} else {
			this.pageIds=pageIds;
			if(pageIds.length>1){
				hasNext = true;
				hasPrevious = false;
			}
		}
		
		TextureAtlas ta=new TextureAtlas(Gdx.files.internal("data/help/helpbg/help.pack"));
		background=ta.createSprite("popUp");
		
		fontImage=ta.createSprite("helpFont");
		
		nextButtons = new SpriteButton[2];
		for(int i=0; i<nextButtons.length;i++) {
			// Region index 0 is the previous arrow and index 1 is the next arrow, which matches
			// the offsets set below.
			nextButtons[i]=new SpriteButton(ta.createSprite("next", i), "next_"+i);
			nextButtons[i].enableTouch();
		}
		nextButtons[0].setOffset(-300, 0);
		nextButtons[1].setOffset(300, 1);
		
		closeButton=new SpriteButton(resources.closeSprite, "close");
		closeButton.setOffset(215, 130);
		closeButton.enableTouch();
		
		// Only the first page is loaded here; later pages are loaded in touchUp.
		ta = new TextureAtlas(Gdx.files.internal("data/help/hp_" + this.pageIds[pageIndex] + "/help.pack"));
		this.pageSprite = new TextureAtlas.AtlasSprite(ta.findRegion("hs"));
		setVisible(true);
	}

	@Override
	public final void layout() {
		Layout.align(background, Align.CENTER, Align.CENTER, 0, -20);
		
		Layout.align(fontImage, Align.CENTER, Align.CENTER, 0, 200);
		
		Layout.align(pageSprite, Align.CENTER, Align.CENTER, 0, -20);
		
		Layout.align(closeButton, Align.CENTER, Align.CENTER);
		

		if(hasNext) {
			for(int i=0; i<nextButtons.length; i++) {
				Layout.align(nextButtons[i], Align.CENTER, Align.CENTER);
			}
		}
     }

    @Override
    public final void draw(float dt) {
    	if(visible) {
    		// The spare sprite is stretched over 854 by 480 before the panel, so the panel draws
    		// on top of it.
    		batch.draw(resources.spareSprite, 0, 0, 854, 480);
    		background.draw(batch);
    		if(hasNext) nextButtons[1].draw();
    		if(hasPrevious) nextButtons[0].draw();
    		pageSprite.draw(batch);
    		fontImage.draw(batch);
    		// In multi-page mode, close appears only after the last page is reached. In
    		// all-pages mode it is drawn on every page.
    		if(hasNext && !allPages) {} else closeButton.draw();
    	}
	}

	@Override
	public final boolean onBack() {
		// Back always closes the layer and reports the event as handled.
		game.layers.remove(this);
		dispose();
		return true;
    }

	/** A removed help layer is not shown again: the background and page atlases are released. */
	private void dispose() {
		background.getTexture().dispose();
		pageSprite.getTexture().dispose();
	}

	@Override
	public final boolean touchDown(int pointer) {
		if(visible){
			
			// The close button is hit-tested only when it is drawn (see draw); otherwise the
			// arrows that are drawn are tested, next before previous.
			if(hasNext && !allPages || !closeButton.touchDown()) {
				if(hasNext && nextButtons[1].touchDown()) resources.clickSound.play();
				else if(hasPrevious && nextButtons[0].touchDown()) resources.clickSound.play();
			} else {
				resources.clickSound.play();
			}
			
		}
		return visible;
    }

    @Override
    public final boolean touchDragged(int pointer) {
    	if(visible){
    		// each button only sees the drag if the ones before it did not take it
    		if((hasNext && !allPages || !closeButton.touchDragged())
    				&& (!hasNext || !nextButtons[1].touchDragged())
    				&& hasPrevious) {
    			nextButtons[0].touchDragged();
    		}
    	}
		return visible;
    }

    @Override
    public final boolean touchUp(int pointer) {
    	if(!visible) return false;
    	
    	if(hasNext && !allPages || !closeButton.touchUp()) {
    		// Example with three ids: two next taps move pageIndex from 0 to 2, set hasPrevious,
    		// and then clear hasNext at the last index, which makes close appear; a previous tap
    		// then goes back to 1 and restores hasNext.
    		if(hasPrevious && nextButtons[0].touchUp() && pageIndex>0) {
    				if(!hasNext) hasNext=true;
    				pageIndex--;
    				if(pageIndex==0) hasPrevious=false;
    				pageSprite.getTexture().dispose();
    				TextureAtlas ta=new TextureAtlas(Gdx.files.internal("data/help/hp_"+pageIds[pageIndex]+"/help.pack"));
    				pageSprite=new TextureAtlas.AtlasSprite(ta.findRegion("hs"));
    				// The new sprite is aligned here because it replaces the sprite that layout()
    				// placed.
    				Layout.align(pageSprite, Align.CENTER, Align.CENTER, 0, -20);
    		} else if(hasNext && nextButtons[1].touchUp() && pageIndex<pageIds.length) {
    				if(!hasPrevious) hasPrevious=true;
    				pageIndex++;
    				if(pageIndex==(pageIds.length-1)) hasNext=false;
    				pageSprite.getTexture().dispose();
    				TextureAtlas ta=new TextureAtlas(Gdx.files.internal("data/help/hp_"+pageIds[pageIndex]+"/help.pack"));
    				pageSprite=new TextureAtlas.AtlasSprite(ta.findRegion("hs"));
    				Layout.align(pageSprite, Align.CENTER, Align.CENTER, 0, -20);
    		}
        } else {
    		// A close tap removes the layer and frees its textures, the same way onBack does.
    		game.layers.remove(this);
    		dispose();
        }
    	return true;
      }
    
    @Override
    public final void setVisible(boolean vis) {
    	super.setVisible(vis);
    	if(visible) {
    		// Showing notifies GameApp, while hiding notifies the game.
    		GameApp.onLayerShown();
    	} else {
    		game.onLayerHidden();
    	}
    }

}
