/*
 * Builds and populates a tile-based lake. generate seeds a Random from the game setup and fills
 * the grid with ground. It then carves overlapping water ellipses until a minimum share of the
 * inner columns is water, may raise up to three islands, smooths the shoreline, writes collision
 * rectangles and right-angle triangles into the grid collider, and scatters trees, reeds and
 * shrubs. Water is a null tile in the tilemap. The tilemap and the grid collider are both taken
 * from the owning entity in onAddedToScene, so that must run before generate. The fish, junk,
 * shark and clam spawners search the finished grid for open water and draw from the Random that
 * generate creates, so they work only after generate.
 */
package uk.co.ixbeza.fishing.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

import uk.co.ixbeza.Entity;
import uk.co.ixbeza.Layer;
import uk.co.ixbeza.Scene;
import uk.co.ixbeza.components.ControllerComponent;
import uk.co.ixbeza.components.SimpleImageComponent;
import uk.co.ixbeza.components.graphics.AnimatedSpriteComponent;
import uk.co.ixbeza.components.graphics.SpriteComponent;
import uk.co.ixbeza.components.graphics.TilemapComponent;
import uk.co.ixbeza.components.physics.GridColliderComponent;
import uk.co.ixbeza.components.physics.ShapeColliderComponent;
import uk.co.ixbeza.fishing.GameSetup;
import uk.co.ixbeza.fishing.GroundTile;
import uk.co.ixbeza.fishing.components.fish.Catchable;
import uk.co.ixbeza.fishing.components.fish.ClamComponent;
import uk.co.ixbeza.fishing.components.fish.JunkComponent;
import uk.co.ixbeza.fishing.components.fish.SharkComponent;
import uk.co.ixbeza.geom.Circle;
import uk.co.ixbeza.geom.Rectangle;

/**
 * Listens for resizes only to move the camera; its per-frame act does nothing.
 */
public class LakeComponent extends ControllerComponent implements Scene.ResizeListener {


	/**
	 * Columns on each side, left and right, outside the inner band where generate starts water;
	 * rows have no such border.
	 */
	public static final int BORDER_WIDTH = 8;
	/**
	 * Caps spawnClam's random search; after this many blocked tries it returns null.
	 */
	private static final int MAX_CLAM_PLACEMENT_ATTEMPTS = 100;
	private TilemapComponent<GroundTile> tilemap;
	private GridColliderComponent collider;
	private GameSetup gameSetup;
	private final int tilesH;
	private final int tilesV;
	private final int insideTilesH;
	private final int minWater;
	/**
	 * Created only in generate and shared by every random choice, spawns included; a seed
	 * reproduces the same lake only while the number and order of draws stays the same.
	 */
	private Random random;
	/**
	 * Kept in step by carving, islands and smoothing, then compared with minWater and logged.
	 */
	private int waterTiles;
	private TextureRegion[] fishRegions;
	private TextureRegion[] junkRegions;
	/**
	 * One reused result vector, returned by findSpawnLocation and overwritten by spawnClam, so a
	 * caller that keeps a position past the next spawn must copy it.
	 */
	private Vector2 spawnLocation = new Vector2();
	/**
	 * Clams placed so far, checked so new clams do not overlap; created on the first spawnClam.
	 */
	private Array<Entity> clams;
	private TextureRegion[] treeRegions;
	private TextureRegion[] shrubRegions;
	private static final float MIN_WATER_RATIO = 0.6f;
	private TextureRegion[] reedsRegions;

	public LakeComponent(GameSetup gameSetup, int tilesH, int tilesV) {
		this.gameSetup = gameSetup;
		this.tilesH = tilesH;
		this.tilesV = tilesV;
		insideTilesH = tilesH - BORDER_WIDTH * 2;
		int tileCount = insideTilesH * tilesV;
		// 60% of the inner band's tiles, truncated; e.g. 48 columns give an inner width of 32, and
		// with 20 rows that is 640 tiles, so the quota is 384.
		minWater = (int) (tileCount * MIN_WATER_RATIO);
	}

	@Override
	public void onAddedToScene(Scene scene) {
		super.onAddedToScene(scene);
		// Unchecked casts: the entity must carry a GroundTile tilemap as graphics and a grid
		// collider as physics, or ClassCastException is thrown.
		tilemap = (TilemapComponent<GroundTile>) entity.getGraphics();
		collider = (GridColliderComponent) entity.getPhysics();

		// Each sheet is cut into 16 by 16 frames and only the first row is kept; the null checks
		// stop a re-added component from splitting again.
		if (fishRegions == null) {
			fishRegions = entity.getScene().getGame().getSkin().getRegion("fish").split(16, 16)[0];
		}

		if (junkRegions == null) {
			junkRegions = entity.getScene().getGame().getSkin().getRegion("junk").split(16, 16)[0];
		}

		scene.addResizeListener(this);
	}

	@Override
	public void onResize(float width, float height) {
		// Only x is moved, to half the collider's width; y is left as it is.
		entity.getScene().getCamera().position.x = collider.getWidth() / 2;
	}

	@Override
	public void act(float delta) {

	}

	public void generate() {
		Gdx.app.debug("LakeComponent.generate", "Generating lake using seed: " + gameSetup.getSeed());
		random = new Random(gameSetup.getSeed());

		fillWithGround();

		int w, h, x, y;
		// Width and height run from 7 to half the span plus 6. nextInt needs a positive bound, so
		// insideTilesH and tilesV must each be at least 17: with 16, the widest lake is 14 and the
		// bound below is 16 - 2 - 14 = 0.
		w = random.nextInt(insideTilesH / 2) + 7;
		h = random.nextInt(tilesV / 2) + 7;
		// Offsets keep the first ellipse at least one tile in from the inner band's left edge and
		// the bottom row, and short of the far edges.
		x = random.nextInt(insideTilesH - 2 - w) + 1 + BORDER_WIDTH;
		y = random.nextInt(tilesV - 2 - h) + 1;

		waterTiles = 0;
		// createEllipse counts only tiles it changed, so overlap with existing water adds nothing.
		waterTiles += createEllipse(x, y, w, h, true);

		int cx = 0;
		int cy = 0;
		while (waterTiles < minWater) {
			boolean ok = false;
			// Draws until it hits a water tile more than four tiles from every inner edge; there
			// is no attempt limit.
			while (!ok) {
				cx = random.nextInt(insideTilesH) + BORDER_WIDTH;
				cy = random.nextInt(tilesV);

				if (!tileIsWater(cx, cy) || cx - BORDER_WIDTH <= 4 || cx - BORDER_WIDTH + 4 >= insideTilesH || cy <= 4 || cy + 4 >= tilesV)
					continue;

				ok = true;
			}

			int hw = random.nextInt(insideTilesH / 4) + 3;
			int hh = random.nextInt(tilesV / 4) + 3;

			// Clamps the half-sizes so the ellipse, spanning cx - hw to cx + hw - 1, stays inside
			// the inner band and the rows; e.g. cx = BORDER_WIDTH + 6 limits hw to 5, putting the
			// left edge at BORDER_WIDTH + 1.
			hw = MathUtils.clamp(hw, 0, Math.min(cx - BORDER_WIDTH - 1, insideTilesH + BORDER_WIDTH - cx - 1));
			hh = MathUtils.clamp(hh, 0, Math.min(cy - 1, tilesV - cy - 1));

			// Widths are even here, so createEllipse adds no centre column or row.
			x = cx - hw;
			y = cy - hh;
			w = hw * 2;
			h = hh * 2;

			waterTiles += createEllipse(x, y, w, h, true);
		}

		// percent is 0 to 99: 91 to 99 gives three islands (9%), 61 to 90 two (30%), 31 to 60 one
		// (30%), and 0 to 30 none (31%).
		int percent = random.nextInt(100);
		int islands = 0;
		if (percent > 90) islands = 3;
		else if (percent > 60) islands = 2;
		else if (percent > 30) islands = 1;

		for (int i = 0; i < islands; i++) {
			// Islands start in the middle half of the inner band and of the rows; placing ground
			// removes water, so the changed count is subtracted.
			x = (random.nextInt(insideTilesH / 2)) + BORDER_WIDTH + insideTilesH / 4;
			y = (random.nextInt(tilesV / 2)) + tilesV / 4;

			w = (random.nextInt(insideTilesH / 6) + 3);
			h = (random.nextInt(tilesV / 6) + 3);

			waterTiles -= createEllipse(x, y, w, h, false);
		}

		// Smoothing turns more tiles over and updates waterTiles itself, so the logged count is
		// final.
		correctTilesAndGenerateCollisionPolygons();

		Gdx.app.debug("LakeComponent.generate", "Created lake with " + waterTiles + " water tiles. (min " + minWater + ")");

		// Decorations read the finished tilemap, so they must follow smoothing.
		addDecorations();
	}

	public Entity createLakeBed() {
		// One stretched pixel covers the whole map at 8 pixels per tile, e.g. 48 by 30 tiles gives
		// 384 by 240.
		Entity lakeBed = new Entity(entity.getX(), entity.getY(), new SimpleImageComponent(entity.getScene().getGame().getSkin().getRegion("pixel"), 0, 0, tilesH * 8, tilesV * 8), null, null);
		lakeBed.setColor(Color.valueOf("65b7f1"));
		return lakeBed;
	}

	public Vector2 findSpawnLocation() {
		int x, y;
		do {
			// Picks tiles 2 to size minus 3 and retries, without limit, until a 2 by 2 block is
			// all water; indices become world positions at 8 pixels per tile plus the lake
			// entity's origin.
			x = random.nextInt(tilesH - 4) + 2;
			y = random.nextInt(tilesV - 4) + 2;
		} while (tilemap.getTileAt(x, y) != null || tilemap.getTileAt(x + 1, y) != null || tilemap.getTileAt(x, y + 1) != null || tilemap.getTileAt(x + 1, y + 1) != null);

		spawnLocation.set(x * 8 + entity.getX(), y * 8 + entity.getY());
		return spawnLocation;
	}

	public Entity spawnRandomFish(float[] fishPercentages) {
		// Uniform in [0.75, 1.25).
		float scale = 0.75f + random.nextFloat() / 2f;
		Catchable.CatchableType catchableType = Catchable.CatchableType.random(fishPercentages, random);
		return spawnFish(catchableType, scale);
	}

	public Entity spawnFish(Catchable.CatchableType catchableType, float scale) {
		// The collider radius is 4 at scale 1, e.g. 3 at scale 0.75.
		Vector2 fishPosition = findSpawnLocation();

		Entity fish = new Entity(fishPosition.x, fishPosition.y,
				new SpriteComponent(getFishImage(catchableType), true, true),
				catchableType.getComponent(scale),
				new ShapeColliderComponent("ground", new Circle(0, 0, 4 * scale)));

		entity.getScene().getLayer("fish").addActor(fish);
		return fish;
	}

	public Entity spawnRandomJunk() {
		return spawnJunk(findSpawnLocation(), random.nextInt(junkRegions.length));
	}

	public Entity spawnJunk(Vector2 position, int junkImageId) {
		Entity junk = new Entity(position.x, position.y,
				new SpriteComponent(junkRegions[junkImageId], true, true),
				new JunkComponent(),
				new ShapeColliderComponent("ground", new Circle(0, 0, 8), true));

		entity.getScene().getLayer("fish").addActor(junk);
		return junk;
	}

	public Entity spawnShark() {
		Vector2 position = findSpawnLocation();

		// Frames are 32 by 16 and the offsets are minus half of each.
		SharkAnimationComponent animationComponent = new SharkAnimationComponent(entity.getScene().getGame().getSkin().getRegion("shark"), 32, 16, -16, -8);
		animationComponent.addAnimation("idle", new int[][]{{0, 0}}, 0, false);
		// nom alternates frames 1 and 0 three times, ending on frame 0, the same frame idle shows.
		animationComponent.addAnimation("nom", new int[][]{{1, 0}, {0, 0}, {1, 0}, {0, 0}, {1, 0}, {0, 0}}, 12, false);

		animationComponent.setDirection(SharkAnimationComponent.Direction.RIGHT);
		animationComponent.playAnimation("idle");

		Entity shark = new Entity(position.x, position.y,
				animationComponent,
				new SharkComponent(),
				new ShapeColliderComponent("ground", new Circle(0, 0, 8), false));

		entity.getScene().getLayer("fish").addActor(shark);

		return shark;
	}

	public Entity spawnClam(float clamOpenTime, float clamClosedTime) {
		if (clams == null) clams = new Array<>();

		boolean spotBlocked;
		int attempts = 0;
		// 16 by 24 pixels is 2 by 3 tiles, the same footprint the tile test below checks.
		Rectangle myRectangle = new Rectangle(0, 0, 16, 24);
		Rectangle otherRectangle = new Rectangle(0, 0, 16, 24);

		do {
			// Incremented before the check, so exactly 100 positions are tried before null.
			attempts++;
			if (attempts > MAX_CLAM_PLACEMENT_ATTEMPTS) return null;

			int x = random.nextInt(tilesH - 4) + 2;
			int y = random.nextInt(tilesV - 4) + 2;

			spotBlocked = false;
			if (tilemap.getTileAt(x, y) != null || tilemap.getTileAt(x + 1, y) != null || tilemap.getTileAt(x, y + 1) != null || tilemap.getTileAt(x + 1, y + 1) != null || tilemap.getTileAt(x, y + 2) != null || tilemap.getTileAt(x + 1, y + 2) != null) {
				spotBlocked = true;
			}

			// Set even for a blocked spot, so spawnLocation ends holding the last position tried.
			spawnLocation.set(x * 8 + entity.getX(), y * 8 + entity.getY());
			myRectangle.setPosition(spawnLocation);

			if (!spotBlocked) {
				// Runs only when the tiles are clear; each stored clam is tested with the same 16
				// by 24 size.
				for (Entity otherClam : clams) {
					otherRectangle.setPosition(otherClam.getX(), otherClam.getY());
					if (otherRectangle.overlaps(myRectangle)) {
						spotBlocked = true;
						break;
					}
				}
			}
		} while (spotBlocked);

		AnimatedSpriteComponent animatedSpriteComponent = new AnimatedSpriteComponent(entity.getScene().getGame().getSkin().getRegion("clam"), 16, 32);
		animatedSpriteComponent.addAnimation("closed", new int[][]{{0, 0}}, 0, false);
		animatedSpriteComponent.addAnimation("open", new int[][]{{1, 0}, {2, 0}, {3, 0}}, 10, false);
		animatedSpriteComponent.addAnimation("close", new int[][]{{2, 0}, {1, 0}, {0, 0}}, 10, false);
		animatedSpriteComponent.playAnimation("closed");

		gameSetup.getGameMode();

		// No physics component, and clams go on the underwater layer, not the fish layer.
		Entity clam = new Entity(spawnLocation.x, spawnLocation.y,
				animatedSpriteComponent,
				new ClamComponent(clamOpenTime, clamClosedTime),
				null);

		entity.getScene().getLayer("underwater").addActor(clam);

		clams.add(clam);
		return clam;
	}

	private TextureRegion getFishImage(Catchable.CatchableType catchableType) {
		// imageIndex selects a frame from the first row of the fish sheet.
		return fishRegions[catchableType.imageIndex];
	}

	private GroundTile getRandomGroundTile() {
		GroundTile tile;
		// nextInt(5) gives 0 to 4; 4 hits the default, so GRASS1 comes up 2 times in 5 and each
		// other grass 1 in 5.
		switch (random.nextInt(5)) {
			case 0:
				tile = GroundTile.GRASS1;
				break;
			case 1:
				tile = GroundTile.GRASS2;
				break;
			case 2:
				tile = GroundTile.GRASS3;
				break;
			case 3:
				tile = GroundTile.GRASS4;
				break;
			default:
				tile = GroundTile.GRASS1;
		}
		return tile;

	}

	/**
	 * Takes the same flags as the collider triangle so art and shape match; e.g. left and top
	 * solid gives CORNER_BR.
	 */
	private GroundTile getCornerTile(boolean leftSolid, boolean topSolid) {
		return (leftSolid ?
				(topSolid ? GroundTile.CORNER_BR : GroundTile.CORNER_TR) :
				(topSolid ? GroundTile.CORNER_BL : GroundTile.CORNER_TL));
	}

	/**
	 * Water is a null tile; each put returns true only when the tile actually changed.
	 */
	private boolean putTile(int x, int y, boolean water) {
		return water ? putWater(x, y) : putGround(x, y);
	}

	private boolean putGround(int x, int y) {
		boolean placed = false;
		if (tilemap.getTileAt(x, y) == null) {
			tilemap.setTile(x, y, GroundTile.GRASS1);
			placed = true;
		}
		return placed;
	}

	private boolean putWater(int x, int y) {
		boolean removed = false;
		if (tilemap.getTileAt(x, y) != null) {
			tilemap.setTile(x, y, null);
			removed = true;
		}
		return removed;
	}

	private void fillWithGround() {
		// Existing ground tiles are kept; only empty cells become GRASS1.
		for (int y = 0; y < tilesV; y++) {
			for (int x = 0; x < tilesH; x++) {
				putGround(x, y);
			}
		}
	}

	/**
	 * Tests one quadrant of offsets and mirrors each hit into all four quadrants, returning how
	 * many tiles changed.
	 */
	private int createEllipse(int x, int y, int width, int height, boolean water) {
		int tilesPlaced = 0;

		boolean oddWidth = width % 2 == 1;
		boolean oddHeight = height % 2 == 1;

		final int hRad = height / 2;
		final int wRad = width / 2;

		// An offset xi, yi is inside when xi² * hRad² + yi² * wRad² <= hRad² * wRad², the integer
		// form of (xi/wRad)² + (yi/hRad)² <= 1; e.g. a 4 by 4 box has radii 2, offset (1,1) gives
		// 8 <= 16, and the whole square fills.
		final int hRad2 = hRad * hRad;
		final int wRad2 = wRad * wRad;
		final int hhww = hRad2 * wRad2;

		// Origin is the last cell of the left or bottom half; the other half starts xDiff or yDiff
		// past it, skipping the centre line on odd sizes. With width 5, origin is x + 1, the
		// centre column x + 2, and the right half x + 3 and x + 4.
		final int originX = x + wRad - 1;
		final int originY = y + hRad - 1;

		final int xDiff = oddWidth ? 2 : 1;
		final int yDiff = oddHeight ? 2 : 1;

		// Odd sides get a centre column or row spanning the whole box, not just the ellipse.
		if (oddWidth) {
			for (int yi = 0; yi < height; yi++) {
				if (putTile(originX + 1, y + yi, water)) tilesPlaced++;
			}
		}
		if (oddHeight) {
			for (int xi = 0; xi < width; xi++) {
				if (putTile(x + xi, originY + 1, water)) tilesPlaced++;
			}
		}

		for (int yi = 0; yi < hRad; yi++) {
			final int yiSquared = yi * yi;
			for (int xi = 0; xi < wRad; xi++) {
				if ((xi * xi) * hRad2 + yiSquared * wRad2 <= hhww) {
					if (putTile(originX + xi + xDiff, originY + yi + yDiff, water)) tilesPlaced++;
					if (putTile(originX - xi, originY + yi + yDiff, water)) tilesPlaced++;
					if (putTile(originX + xi + xDiff, originY - yi, water)) tilesPlaced++;
					if (putTile(originX - xi, originY - yi, water)) tilesPlaced++;
				}
			}
		}

		return tilesPlaced;
	}

	private boolean tileIsWater(int x, int y) {
		// Off-map cells give false, so they never count as water.
		return tilemap.tileExists(x, y) && tilemap.getTileAt(x, y) == null;
	}

	private void correctTilesAndGenerateCollisionPolygons() {
		// Drops shapes from any earlier run before adding new ones.
		collider.clear();

		// Grow Ground
		boolean[][] solid = new boolean[tilesH][tilesV];
		// Pass one reads only solid and writes solid2, so each change is based on the grid before
		// the pass and scan order does not matter.
		boolean[][] solid2 = new boolean[tilesH][tilesV];

		for (int x = 0; x < tilesH; x++) {
			for (int y = 0; y < tilesV; y++) {
				solid[x][y] = solid2[x][y] = !tileIsWater(x, y);
			}
		}
		for (int x = 0; x < tilesH; x++) {
			for (int y = 0; y < tilesV; y++) {
				// Determine if there are neighbouring tiles which are solid or not:
				boolean topSolid = !tilemap.tileExists(x, y + 1) || solid[x][y + 1], bottomSolid = !tilemap.tileExists(x, y - 1) || solid[x][y - 1], leftSolid = !tilemap.tileExists(x - 1, y) || solid[x - 1][y], rightSolid = !tilemap.tileExists(x + 1, y) || solid[x + 1][y];

				// Cells beyond the map count as solid neighbours.
				int solidCount = (topSolid ? 1 : 0) + (bottomSolid ? 1 : 0) + (leftSolid ? 1 : 0) + (rightSolid ? 1 : 0);
				if (solid[x][y]) {
					// Ground with at most one ground neighbour becomes water, and water with three
					// or more becomes ground; e.g. a water cell with ground on three sides is
					// filled.
					if (solidCount <= 1) {
						solid2[x][y] = false;
						tilemap.setTile(x, y, null);
						waterTiles++;
					}
				} else {
					if (solidCount >= 3) {
						solid2[x][y] = true;
						tilemap.setTile(x, y, GroundTile.GRASS1);
						waterTiles--;
					}
				}
			}
		}


		// Generate collision triangles and corners tiles:
		solid = solid2;
		// Pass two uses the smoothed grid and leaves it unchanged, choosing only each cell's shape
		// and tile.
		for (int x = 0; x < tilesH; x++) {
			for (int y = 0; y < tilesV; y++) {

				// Determine if there are neighbouring tiles which are solid or not:
				boolean topSolid = !tilemap.tileExists(x, y + 1) || solid[x][y + 1], bottomSolid = !tilemap.tileExists(x, y - 1) || solid[x][y - 1], leftSolid = !tilemap.tileExists(x - 1, y) || solid[x - 1][y], rightSolid = !tilemap.tileExists(x + 1, y) || solid[x + 1][y];

				int solidCount = (topSolid ? 1 : 0) + (bottomSolid ? 1 : 0) + (leftSolid ? 1 : 0) + (rightSolid ? 1 : 0);

				if (!solid[x][y]) {
					// Empty tile:

					// Check for tight corner:
					if ((topSolid && leftSolid && (solid[x + 1][y + 1] && solid[x - 1][y - 1]))
							|| (topSolid && rightSolid && (solid[x - 1][y + 1] && solid[x + 1][y - 1]))
							|| (bottomSolid && leftSolid && (solid[x - 1][y + 1] && solid[x + 1][y - 1]))
							|| (bottomSolid && rightSolid && (solid[x + 1][y + 1] && solid[x - 1][y - 1]))
							) {
						// A water cell with ground on two adjacent sides and on both of that
						// corner's diagonals gets a triangle on the solid sides and a corner tile,
						// so its tile is no longer null.
						collider.putRATriangle(x, y, leftSolid, topSolid);
						tilemap.setTile(x, y, getCornerTile(leftSolid, topSolid));
					}
				} else {
					// Solid tile:

					if ((leftSolid && rightSolid) || (topSolid && bottomSolid)) {
						// No rounding required:
						collider.putRectangle(x, y);
						tilemap.setTile(x, y, getRandomGroundTile());
						continue;
					}

					// Round off the corners
					if (solidCount == 2) {
						// Reaching here with two solid neighbours means they are adjacent; the
						// cell is rounded when the diagonal at its open corner is water.
						if ((leftSolid && bottomSolid && !solid[x + 1][y + 1])
								|| (leftSolid && topSolid && !solid[x + 1][y - 1])
								|| (rightSolid && bottomSolid && !solid[x - 1][y + 1])
								|| (rightSolid && topSolid && !solid[x - 1][y - 1])) {
							collider.putRATriangle(x, y, leftSolid, topSolid);
							tilemap.setTile(x, y, getCornerTile(leftSolid, topSolid));
							continue;
						}
					}

					// Any other ground, including cells with under two ground neighbours, stays a
					// full square.
					collider.putRectangle(x, y);
					tilemap.setTile(x, y, getRandomGroundTile());
				}

			}
		}
	}

	private void addDecorations() {
		Layer layer = entity.getScene().getLayer("decoration");
		// Starts as the water cells; trees and plants then mark the ground cells they take.
		boolean[][] blocked = new boolean[tilesH][tilesV];

		for (int x = 0; x < tilesH; x++) {
			for (int y = 0; y < tilesV; y++) {
				blocked[x][y] = tilemap.getTileAt(x, y) == null;
			}
		}

		// 5 to 14 trees.
		int treeCount = random.nextInt(10) + 5;
		for (int i = 0; i < treeCount; i++) {

			int x = random.nextInt(tilesH);
			int y = random.nextInt(tilesV);

			// Needs free ground from x - 1 to x + 2 and y - 1 to y + 1. Each tileExists test comes
			// first, so blocked is never indexed off the map. Retries without limit.
			while (
					   !tilemap.tileExists(x - 1, y + 1) || blocked[x - 1][y + 1] ||
							   !tilemap.tileExists(x, y + 1) || blocked[x][y + 1] ||
							   !tilemap.tileExists(x + 1, y + 1) || blocked[x + 1][y + 1] ||
							   !tilemap.tileExists(x + 2, y + 1) || blocked[x + 2][y + 1] ||

							   !tilemap.tileExists(x - 1, y) || blocked[x - 1][y] ||
							   !tilemap.tileExists(x, y) || blocked[x][y] ||
							   !tilemap.tileExists(x + 1, y) || blocked[x + 1][y] ||
							   !tilemap.tileExists(x + 2, y) || blocked[x + 2][y] ||

							   !tilemap.tileExists(x - 1, y - 1) || blocked[x - 1][y - 1] ||
							   !tilemap.tileExists(x, y - 1) || blocked[x][y - 1] ||
							   !tilemap.tileExists(x + 1, y - 1) || blocked[x + 1][y - 1] ||
							   !tilemap.tileExists(x + 2, y - 1) || blocked[x + 2][y - 1]
					) {
				x = random.nextInt(tilesH);
				y = random.nextInt(tilesV);
			}

			// Only the base row is reserved, so a later tree may sit right above or below; the 48
			// by 48 sprite is drawn from two tiles left of x.
			blocked[x - 1][y] = true;
			blocked[x][y] = true;
			blocked[x + 1][y] = true;
			blocked[x + 2][y] = true;

			// Place tree:
			layer.addActor(new Entity((x - 2) * 8 + entity.getX(), y * 8 + entity.getY(), new SpriteComponent(getRandomTreeImage()), null, null));
		}

		for (int y = 0; y < tilesV; y++) {
			for (int x = 0; x < tilesH; x++) {

				// Plants take cells x and x + 1, both free ground.
				if (blocked[x][y] || !tilemap.tileExists(x + 1, y) || blocked[x + 1][y]) continue;

				// Counts water left of x, right of x + 1, and below and above x only.
				int waterTileNeighbours = (tileIsWater(x - 1, y) ? 1 : 0) + (tileIsWater(x + 2, y) ? 1 : 0) + (tileIsWater(x, y - 1) ? 1 : 0) + (tileIsWater(x, y + 1) ? 1 : 0);

				// Exactly one water neighbour gives a 49% reed roll (51 to 99); otherwise a 9%
				// shrub roll (91 to 99).
				if (waterTileNeighbours == 1) {
					// Roll for reeds placement:
					if (random.nextInt(100) > 50) {
						blocked[x][y] = true;
						blocked[x + 1][y] = true;
						layer.addActor(new Entity(x * 8 + entity.getX(), y * 8 + entity.getY(), new SpriteComponent(getRandomReedsImage()), null, null));
					}
				} else {
					// Roll for shrub placement:
					if (random.nextInt(100) > 90) {
						blocked[x][y] = true;
						blocked[x + 1][y] = true;
						layer.addActor(new Entity(x * 8 + entity.getX(), y * 8 + entity.getY(), new SpriteComponent(getRandomShrubImage()), null, null));
					}
				}
			}
		}

		// Sorted once, after every decoration is added.
		layer.sortChildren(Layer.DepthSorter);

	}

	private TextureRegion getRandomTreeImage() {
		// Trees are 48 by 48 frames, while shrubs and reeds are 16 by 16; each sheet is split on
		// first use and its first row kept.
		if (treeRegions == null) {
			treeRegions = entity.getScene().getGame().getSkin().getRegion("trees").split(48, 48)[0];
		}

		return treeRegions[random.nextInt(treeRegions.length)];
	}

	private TextureRegion getRandomShrubImage() {
		if (shrubRegions == null) {
			shrubRegions = entity.getScene().getGame().getSkin().getRegion("shrubs").split(16, 16)[0];
		}

		return shrubRegions[random.nextInt(shrubRegions.length)];
	}

	private TextureRegion getRandomReedsImage() {
		if (reedsRegions == null) {
			reedsRegions = entity.getScene().getGame().getSkin().getRegion("reeds").split(16, 16)[0];
		}

		return reedsRegions[random.nextInt(reedsRegions.length)];
	}


}
