package com.telnonor.multiplayer.cat.vs.rat.war.level;

import static com.telnonor.multiplayer.cat.vs.rat.war.GameTestSupport.frames;
import static com.telnonor.multiplayer.cat.vs.rat.war.GameTestSupport.start;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.engine.graphics.animation.FrameAnimation;
import com.telnonor.multiplayer.cat.vs.rat.war.GameAssets;
import com.telnonor.multiplayer.cat.vs.rat.war.GameState;
import com.telnonor.multiplayer.cat.vs.rat.war.grid.entity.pathing.ManhattanPathStrategy;
import com.telnonor.multiplayer.cat.vs.rat.war.grid.entity.pathing.OctilePathStrategy;
import com.telnonor.multiplayer.cat.vs.rat.war.grid.entity.pathing.StepLimitedPathStrategy;

/**
 * The level rules, driven through LevelController's own calls on the real maps (10x7, border cells
 * empty; directions 0 down, 1 right, 2 up, 3 left, diagonal in world 1).
 */
public class LevelRulesTest {
	LevelController c;

	@Before
	public void startGame() {
		start();
		MathUtils.random.setSeed(7);
	}

	static LevelController level(int mode, int n) {
		GameState.getInstance().currentMode = mode;
		return new LevelController(n);
	}

	/** Each move, then its tween run to the end (where catches, items and home are checked). */
	void walk(int... dirs) {
		for (int d : dirs) {
			c.move(d);
			tweens();
		}
	}

	static void tweens() {
		GameAssets.instance.tweenManager.update(0.3f);
	}

	Rat rat(int i) {
		return c.ratManager.ratPool.get(i);
	}

	static void at(int x, int y, GridEntity e) {
		assertEquals(new Point(x, y), e.cell);
	}

	/** Seeds MathUtils.random so that the twin item's 20% draw comes out as asked. */
	static void twinDraw(boolean twin) {
		for (long s = 0;; s++) {
			MathUtils.random.setSeed(s);
			if (MathUtils.random.nextFloat() < 0.2f == twin) {
				MathUtils.random.setSeed(s);
				return;
			}
		}
	}

	@Test
	public void pathfinderSkipsBlockedAndDestroyedCellsAndKeepsTheShorterParent() {
		GameState.getInstance().currentMode = 0;
		LevelMap m = new LevelMap(0);
		Pathfinder pf = new Pathfinder(m, new ManhattanPathStrategy());
		for (int[] w : new int[][] { { 3, 1 }, { 4, 2 }, { 7, 2 } })
			m.cell(w[0], w[1]).destroyed = true;
		ArrayList<Point> path = pf.findPath(8, 2, 1, 1);
		// the shortest way round the three holes takes 10 steps; never re-parenting gave 12
		assertEquals(10, path.size());
		Point prev = new Point(8, 2);
		for (Point p : path) {
			assertEquals(1, Math.abs(p.x - prev.x) + Math.abs(p.y - prev.y));
			assertFalse(m.cell(p.x, p.y).destroyed);
			prev = p;
		}
		assertEquals(new Point(1, 1), prev);
		m.cell(1, 1).blocked = true;
		assertNull(pf.findPath(8, 2, 1, 1));
		m.cell(1, 1).blocked = false;
		m.cell(1, 1).destroyed = true;
		assertNull(pf.findPath(8, 2, 1, 1));
	}

	@Test
	public void strategiesNeighboursDistancesAndTheStepLimitOnStraightClimbs() {
		GameState.getInstance().currentMode = 0;
		LevelMap m = new LevelMap(0);
		ManhattanPathStrategy manhattan = new ManhattanPathStrategy();
		OctilePathStrategy octile = new OctilePathStrategy();
		assertEquals(2, manhattan.neighbors(m, m.cell(0, 0)).size());
		assertEquals(4, manhattan.neighbors(m, m.cell(4, 3)).size());
		assertEquals(3, octile.neighbors(m, m.cell(9, 6)).size());
		assertEquals(8, octile.neighbors(m, m.cell(4, 3)).size());
		assertEquals(5, manhattan.distance(new Point(0, 0), new Point(2, 3)), 0);
		assertEquals(2 + Math.sqrt(2), octile.distance(new Point(0, 0), new Point(3, 1)), 1e-5);
		// only column 4 is left: four straight steps (toward row 0), no diagonal way round
		for (ArrayList<GridNode> column : m.grid)
			for (GridNode n : column)
				n.destroyed |= n.column != 4;
		Pathfinder pf = new Pathfinder(m, new StepLimitedPathStrategy());
		assertNull(pf.findPath(4, 5, 4, 1)); // more than map.stepLimit (3) straight steps
		m.stepLimit = 4;
		assertEquals(4, pf.findPath(4, 5, 4, 1).size());
		m.cell(4, 3).stuck = true; // no straight step up from a stuck cell
		assertNull(pf.findPath(4, 5, 4, 1));
	}

	@Test
	public void ratsChaseOnTheirTimerAndCatchTheStillPlayer() {
		c = level(0, 0);
		Rat r = rat(0);
		r.update(0.1f, c.camera.position, c.player);
		at(1, 1, r); // not yet its time to move
		r.setCell(6, 2);
		r.update(3f, c.camera.position, c.player);
		at(7, 2, r); // onto the player's cell
		assertTrue(c.playerAlive);
		tweens(); // the catch comes when the rat's move ends
		assertFalse(c.playerAlive);
		assertTrue(c.allPlayersCaught && r.highlighted);

		c = level(0, 0);
		c.move(1); // the player (7,2) -> (8,2), still moving
		rat(0).setCell(8, 2);
		assertFalse(c.checkCatch(rat(0)));
		tweens();
		assertFalse(c.playerAlive);
	}

	@Test
	public void homeStaysLockedUntilACheeseIsEatenThenReachingItWins() {
		c = level(0, 0);
		// in-game cheese is drawn at world scale (the unscaled menu icons are 40 times too big)
		assertTrue(c.cheeses[0].sprite.getWidth() < c.board.cellSize);
		walk(1, 2, 2, 2); // (7,2) -> (8,4), then up to home (8,5): refused
		at(8, 4, c.player);
		assertFalse(c.homeUnlocked || c.playerExiting);
		walk(3); // the cheese at (7,4)
		assertEquals(1, c.cheeseCollected);
		assertTrue(c.homeUnlocked);
		walk(1, 2);
		at(8, 5, c.player);
		assertTrue(c.playerExiting && c.inputLocked);
		walk(3);
		at(8, 5, c.player);
	}

	@Test
	public void bombFuseBlastAndPickUp() {
		c = level(0, 2); // bomb (7,2), player (7,4)
		c.update(6f);
		assertTrue(c.bombActive);
		c.update(0.2f); // 370 fuse units at 60 a second
		assertFalse(c.bombActive);
		assertTrue(c.bombExploded);
		for (int[] p : new int[][] { { 7, 2 }, { 7, 1 }, { 8, 2 }, { 7, 3 }, { 6, 2 } })
			assertTrue(c.board.cell(p[0], p[1]).destroyed);
		assertFalse(c.board.cell(7, 4).destroyed || c.levelFailed);

		c = level(0, 2);
		walk(0, 0); // onto the bomb: picked up, its fuse stops
		assertTrue(c.bombStopped);
		c.update(7f);
		assertTrue(c.bombActive);
		assertFalse(c.bombExploded);
	}

	@Test
	public void worldOneDigsThreeTimesPerLevel() {
		c = level(1, 0); // player (6,2)
		assertTrue(c.canDig);
		for (int x = 6; x > 3; x--) {
			assertTrue(c.useBreaker());
			tweens();
			at(x, 1, c.player);
			assertTrue(c.board.cell(x, 2).destroyed);
			walk(2); // up-left, onto an intact cell again
		}
		at(3, 2, c.player);
		assertFalse(c.canDig);
		assertFalse(c.useBreaker());
		at(3, 2, c.player);
		assertEquals(3, c.digCount);
	}

	@Test
	public void denSpawnsAWhiteRatEveryFiveSeconds() {
		c = level(0, 2); // den (4,1)
		int rats = c.ratManager.ratPool.size();
		c.update(4.9f);
		assertEquals(rats, c.ratManager.ratPool.size());
		c.update(0.2f);
		assertEquals(rats + 1, c.ratManager.ratPool.size());
		Rat white = rat(rats);
		assertEquals(Rat.Variety.white, white.variety);
		at(4, 1, white);
	}

	@Test
	public void invisibilityMakesRatsWanderForFourSecondsAndFreezeSlowsThemForSix() {
		c = level(0, 1); // player (8,1), invisible (6,4), ice (3,4)
		walk(2, 2, 2, 3, 3);
		assertTrue(c.invisibleActive && rat(0).randomTarget);
		assertEquals(0.4f, c.player.skeleton.getColor().a, 0);
		c.update(3.9f);
		assertTrue(c.invisibleActive);
		c.update(0.2f);
		assertFalse(c.invisibleActive || rat(0).randomTarget);
		assertEquals(1f, c.player.skeleton.getColor().a, 0);
		walk(3, 3, 3);
		assertTrue(c.freezeActive);
		Point cell = new Point(rat(0).cell.x, rat(0).cell.y);
		c.update(5.9f); // rats get 0.008 s a frame while frozen: no move
		assertTrue(c.freezeActive);
		assertEquals(cell, rat(0).cell);
		c.update(0.2f);
		assertFalse(c.freezeActive);
	}

	@Test
	public void theTwinItemGivesATwinThatGoesForTheNearestCheeseByItself() {
		c = level(0, 1); // twin item (2,2); cheese (5,1) 4 steps away round the player
		c.player.setCell(3, 1);
		twinDraw(true);
		c.collectItems(c.player);
		assertTrue(c.twinActive);
		at(2, 2, c.twin);
		c.update(1.6f);
		assertEquals(3, Math.abs(c.twin.cell.x - 5) + Math.abs(c.twin.cell.y - 1));
	}

	@Test
	public void twinFleesTheNearestRat() {
		c = level(0, 1);
		c.player.setCell(3, 1);
		twinDraw(true);
		c.collectItems(c.player);
		for (Item i : c.cheeses)
			i.hidden = true;
		c.freezeItem.hidden = c.invisibleItem.hidden = true;
		c.update(1.6f); // nothing left to go for: away from the rat at (1,1)
		at(3, 2, c.twin);
	}

	@Test
	public void yellowRatRunsAlongItsRowBreakingCellsCatchingAndLeavesNoCellBlocked() {
		c = level(0, 1);
		c.player.setCell(3, 1);
		twinDraw(false);
		c.collectItems(c.player);
		YellowRat yellow = (YellowRat) rat(1);
		at(2, 2, yellow);
		c.player.setCell(5, 2);
		yellow.update(3f, c.camera.position, c.player); // a run to the right begins
		for (int f = 0; f < 40 && c.playerAlive; f++) {
			GameAssets.instance.tweenManager.update(0.016f);
			yellow.update(0.016f, c.camera.position, c.player);
		}
		assertFalse(c.playerAlive);
		assertTrue(c.board.cell(2, 2).destroyed); // it breaks the cells it rolls off, not itself
		assertTrue(c.ratManager.ratPool.contains(yellow));
		yellow.update(3f, c.camera.position, c.player); // and back to the left
		yellow.update(0.016f, c.camera.position, c.player);
		for (ArrayList<GridNode> column : c.board.grid)
			for (GridNode n : column)
				assertFalse(n.column + "," + n.row, n.blocked);
	}

	@Test
	public void holePairIsEnteredWithTheHoleButtonAndCountsAsARouteUntilEitherHoleBreaks() {
		c = level(0, 3); // hole in (2,3), hole out (6,3), home (7,5)
		c.player.setCell(1, 2);
		for (int y = 1; y <= 5; y++)
			c.board.cell(5, y).destroyed = true; // a wall between the player and home
		assertTrue(c.canPlayerReach(c.home));
		c.player.setCell(2, 3);
		assertFalse(c.useBreaker());
		assertTrue(c.playerEnteringHole && c.inputDisabled);
		// every frame of the way in is drawn at world scale, the last one too
		FrameAnimation<Sprite> enter = GameAssets.instance.holeEnterAnimation;
		Sprite frame = enter.getFrame(1);
		float width = frame.getWidth();
		for (int f = 0; f < 10; f++, frame = enter.getFrame(1))
			frames(1);
		assertTrue(enter.isFinished());
		assertEquals(width, frame.getWidth(), 1e-6);
		c.move(2);
		at(2, 3, c.player);
		c.onCellEntered(c.board.cell(6, 3));
		assertFalse(c.holeIn.active || c.holeOut.active);
		assertFalse(c.canPlayerReach(c.home));

		c = level(0, 3);
		c.onCellEntered(c.board.cell(6, 3)); // the pair is gone before the player gets there
		c.player.setCell(2, 3);
		assertFalse(c.useBreaker());
		assertFalse(c.playerEnteringHole || c.inputDisabled);
	}

	@Test
	public void balloonCarriesThePlayerUpItsColumnAndPops() {
		c = level(0, 3); // balloon column 4, player (7,1)
		// the hole in is reachable but the hole out walled in; only the balloon's top cell (4,5)
		// leads on to home
		c.player.setCell(1, 2);
		for (int[] w : new int[][] { { 5, 1 }, { 5, 2 }, { 5, 4 }, { 4, 4 }, { 3, 5 }, { 6, 2 }, { 6, 4 }, { 7, 3 } })
			c.board.cell(w[0], w[1]).destroyed = true;
		assertTrue(c.canPlayerReach(c.home));

		c = level(0, 3);
		walk(3, 3, 2, 3);
		at(4, 2, c.player);
		for (int f = 0; f < 500 && !c.onBalloon; f++)
			c.update(0.05f);
		assertTrue(c.onBalloon && c.player.moving);
		for (int f = 0; f < 500 && c.onBalloon; f++)
			c.update(0.05f);
		assertTrue(c.balloon.popped);
		assertEquals(4, c.player.cell.x);
		assertTrue(c.player.cell.y > 2);
	}

	@Test
	public void levelLoadsMakeNoNewRenderersAndAMissingMapStopsTheGame() {
		level(0, 0);
		clearInvocations(Gdx.gl);
		c = level(0, 1); // the player and the rats
		verify(Gdx.gl, never()).glCreateProgram();
		assertThrows(GdxRuntimeException.class, () -> level(0, 99));
		verify(Gdx.app).exit();
	}

	@Test
	public void blackRatsStampAndBreakTheCellTheyLeave() {
		c = level(0, 2); // black rat (2,4)
		Rat black = rat(0);
		assertEquals(Rat.Variety.black, black.variety);
		for (int i = 0; i < 3; i++)
			black.update(3f, c.camera.position, c.player); // two stamps, then a step
		assertNotEquals(new Point(2, 4), black.cell);
		assertTrue(c.board.cell(2, 4).destroyed);
	}

	@Test
	public void wanderingRatsDrawAnotherCellUntilAFreeOne() {
		c = level(0, 0);
		for (ArrayList<GridNode> column : c.board.grid)
			for (GridNode n : column)
				n.destroyed |= n.column > 2 || n.row > 2; // only (1..2, 1..2) left
		Rat r = rat(0);
		r.setRandomTarget(true);
		for (int i = 0; i < 4; i++) {
			Point before = new Point(r.cell.x, r.cell.y);
			r.update(3f, c.camera.position, c.player);
			assertNotEquals(before, r.cell);
		}
	}
}
