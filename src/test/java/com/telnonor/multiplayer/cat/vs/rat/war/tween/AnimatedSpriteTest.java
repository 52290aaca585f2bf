package com.telnonor.multiplayer.cat.vs.rat.war.tween;

import static com.telnonor.multiplayer.cat.vs.rat.war.GameTestSupport.start;

import org.junit.Test;

import com.engine.core.BaseScreen;
import com.telnonor.multiplayer.cat.vs.rat.war.GameAssets;

import aurelienribon.tweenengine.TweenManager;

/** The wobble of the level screen's buttons, on the shared tween manager every screen updates. */
public class AnimatedSpriteTest {
	@Test(timeout = 30000)
	public void aFrameStepRoundingUpToTheWaitBetweenWobblesDoesNotStallTheGame() {
		start();
		AnimatedSprite button = new AnimatedSprite(GameAssets.instance.retrySprite, "retry");
		BaseScreen.batch.begin();
		for (int i = 0; i < 200; i++)
			button.draw(); // its wobble starts after a random wait of up to 2 s of frames
		BaseScreen.batch.end();
		TweenManager tweens = GameAssets.instance.tweenManager;
		tweens.update(0.3f); // one wobble
		tweens.update(1.99999988f); // the wait, one float step short of 2 s
		tweens.update(1e-7f); // a step whose sum rounds up to 2 s
		tweens.update(0.016f);
	}
}
