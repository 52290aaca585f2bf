/*
 * Hosts the share panel from MenuPopUp as a layer: showing it slides the panel in, touches reach
 * the panel only while it is not animating, and every completed tap outside an animation hides the
 * layer. A tap on a share button picks a Social.Network from the group's selected index and passes
 * the mode number and score to CoreGame.platform.share. Hiding resets the sliding menu before the
 * layer reports itself hidden.
 */
package com.telnonor.multiplayer.cat.vs.rat.war.screen;

import com.engine.core.GameApp;
import com.engine.core.Layer;
import com.gamebase.core.Social;
import com.engine.layout.Layout;
import com.engine.layout.Layout.Align;
import com.telnonor.multiplayer.cat.vs.rat.war.CoreGame;
import com.telnonor.multiplayer.cat.vs.rat.war.GameState;
import com.telnonor.multiplayer.cat.vs.rat.war.layer.MenuPopUp;

/**
 * Layer hosting the share panel. Tapping a target shares the current mode and its score.
 */
public final class ShareScreen extends Layer {
   
   public MenuPopUp shareMenu;
   
   public ShareScreen(MenuPopUp shareMenu) {
      this.shareMenu = shareMenu;
   }
   @Override
   public final void layout() {
      // Aligning the group centres the whole panel, because all its buttons are placed as offsets
      // inside it.
      Layout.align(this.shareMenu.menu.group, Align.CENTER, Align.CENTER);
   }

   @Override
   public final void update(float dt) {
      if(this.visible) {
         // The menu advances its slide only while both the layer and the menu are visible.
         if(this.shareMenu.menu.visible)this.shareMenu.menu.update(dt);
      }
   }

   @Override
   public final void draw(float dt) {
      if(this.visible) {
         if(this.shareMenu.menu.visible) {
            // The backdrop is drawn only while the menu is visible, but the menu's own draw is
            // called on every frame the layer is visible.
            batch.draw(this.shareMenu.resources.spareSprite, 0, 0, 854, 480);
         }
         this.shareMenu.menu.draw();
      }
   }
   
   @Override
   public final boolean onBack() {
      // Back is swallowed while the layer is visible, but it does not close the layer.
      return this.visible;
   }
   
   @Override
   public final boolean touchDown(int pointer) {
      if (this.visible) {
         if(!this.shareMenu.menu.animating) {
            // The close button gets its own press call before the whole group is hit-tested, and
            // the click sound plays only when the group reports a hit.
            this.shareMenu.closeButton.touchDown();
            if(this.shareMenu.menu.group.touchDown()) this.shareMenu.resources.clickSound.play();
         }
      }
      return this.visible;
   }

   @Override
   public final boolean touchDragged(int pointer) {
      if (this.visible) {
         if(!this.shareMenu.closeButton.touchDragged() && !this.shareMenu.menu.animating) {
            this.shareMenu.menu.group.touchDragged();
         }
      }
      return this.visible;
   }

   @Override
   public final boolean touchUp(int pointer) {
      if (this.visible) {
         boolean hide;
         // While the menu slides, the release is ignored but still consumed, and the layer stays
         // up.
         if(!this.shareMenu.menu.animating) {
            if(this.shareMenu.closeButton.touchUp() && !this.shareMenu.menu.animating) {
               this.shareMenu.menu.toggle();
            }
            if(this.shareMenu.menu.group.touchUp()) {
               // the touched button's index picks the share target
               Social.Network target = Social.Network.FACEBOOK;
               // Indices 1 to 5 choose a network, and any other index keeps the FACEBOOK default.
               switch(this.shareMenu.menu.group.selectedIndex) {
                  case 1:
                     target = Social.Network.GMAIL;
                     break;
                  case 2:
                     target = Social.Network.TWITTER;
                     break;
                  case 3:
                     target = Social.Network.GOOGLE_PLUS;
                     break;
                  case 4:
                     target = Social.Network.WHATS_APP;
                     break;
                  case 5:
                     target = Social.Network.MESSENGER;
                     break;
                  default:
                     break;
               }
               GameState state = GameState.getInstance();
               // The mode is sent 1-based, so state.currentMode 2 is shared as "3", while the score is
               // read at the 0-based index. state.currentMode must be a valid index into cheesesPerWorld.
               String mode = "" + (state.currentMode + 1);
               CoreGame.platform.share(target, mode, "" + state.cheesesPerWorld[state.currentMode]);
            }
            // Any release outside an animation hides the layer, whether or not a button was hit.
            hide = true;
         } else {
            hide = false;
         }
         if(hide) setVisible(false);
         return true;
      }
      return false;
   }
   
   
   @Override
   public final void setVisible(boolean vis) {
      this.visible = vis;
      // closed when hidden, so the next show slides it in again
      if(!vis) this.shareMenu.menu.reset();
      if(this.visible) {
         if(!this.shareMenu.menu.animating) {
            this.shareMenu.menu.toggle();
         }
      }
      
      if(this.visible) {
         GameApp.onLayerShown();
      } else {
         game.onLayerHidden();
      }
   }
}
