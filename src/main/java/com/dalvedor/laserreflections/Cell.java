/*
 * Represents one grid cell: its screen rectangle, its grid position, four wall flags, and two
 * piece codes, the current `type` and a reference `typeCorrect`. The constructor works out every
 * drawing rectangle once. `drawWall` and `draw` then only copy `Multimedia` bitmaps into those
 * rectangles. When `wrong` is set and the cell has a reference piece, `draw` shows that reference
 * piece, using the "r" variant where the current type differs. Otherwise it draws the current
 * type, and some icons depend on the static `SurfaceGame.enableInfo` and
 * `MainGamePanel.DIFFICULTY` flags.
 */
package com.dalvedor.laserreflections;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class Cell {

	private PointF location;
	private Point position;

	private PointF size;
	/**
	 * Code 0 in either field draws nothing, because both switches fall to `default`. A
	 * `typeCorrect` of 0 also makes `draw` use the current type.
	 */
	private int type = 0;
	private int typeCorrect = 0;
	private boolean LeftWall = false;
	private boolean RightWall = false;
	private boolean UpWall = false;
	private boolean DownWall = false;

	private RectF rect;
	private RectF rect1;
	private float delta = 0;
	private Rect leftEdgeStrip, leftStrip, rightStrip, upStrip, downStrip, upEdgeStrip;

	private final Paint alphaPaintDefault;

	/**
	 * `x` and `y` are the cell's width and height in pixels, and `location` is its top-left corner
	 * on screen. The wall flags are fixed here, since no setter changes them.
	 */
	public Cell(PointF location, Point position, int x, int y, boolean left,
			boolean right, boolean up, boolean down) {

		alphaPaintDefault=new Paint();

		this.location = location;
		this.position = position;
		size = new PointF(x, y);
		LeftWall = left;
		RightWall = right;
		UpWall = up;
		DownWall = down;
		// offset that keeps the drawn image square and centered in the cell
		if (y > x)
			delta = (y - x) / 2;
		else
			delta = (x - y) / 2;

		// The piece rectangle spans the short side and is inset by `delta` on the long side.
		// Because `delta` comes from integer division, an odd difference gives one extra pixel:
		// x=100, y=121 gives delta=10 and a 100×101 rectangle. `rect` and `rect1` start identical.
		if (y > x) {
			rect = new RectF(location.x, location.y + delta, location.x + x,
					location.y + y - delta);
			rect1 = new RectF(location.x, location.y + delta, location.x + x,
					location.y + y - delta);
		} else {
			rect = new RectF(location.x + delta, location.y, location.x + x
					- delta, location.y + y);
			rect1 = new RectF(location.x + delta, location.y, location.x + x
					- delta, location.y + y);

		}
		// One-pixel strips for drawWall. leftStrip lies just left of the cell, rightStrip is its
		// last column, upStrip lies just above it and downStrip is its last row. leftEdgeStrip and
		// upEdgeStrip lie inside the left and top edges.
		leftEdgeStrip = new Rect((int) location.x, (int) location.y,
				(int) location.x + 1, (int) (location.y + size.y));
		leftStrip = new Rect((int) location.x - 1, (int) location.y,
				(int) location.x, (int) (location.y + size.y));
		rightStrip = new Rect((int) (location.x + size.x - 1), (int) location.y,
				(int) (location.x + size.x), (int) (location.y + size.y));
		upStrip = new Rect((int) location.x, (int) location.y - 1,
				(int) (location.x + size.x), (int) location.y);
		downStrip = new Rect((int) location.x, (int) (location.y + size.y - 1),
				(int) (location.x + size.x), (int) (location.y + size.y));
		upEdgeStrip = new Rect((int) location.x, (int) location.y + 1,
				(int) (location.x + size.x), (int) location.y + 2);
	}

	public void setCellCorrectType(int type) {
		this.typeCorrect=type;
	}

	public void setCellType(int type) {
		this.type=type;
	}

	public int getCellType() {
		return type;
	}

	public PointF Location() {
		return location;
	}

	public Point Position() {
		return position;
	}

	/**
	 * Sets the alpha on the one shared `Paint` each call, so every wall strip in this call shares
	 * the same transparency.
	 */
	public void drawWall(Canvas g, int alpha) {	
		alphaPaintDefault.setAlpha(alpha);

		if (LeftWall) {
			g.drawBitmap(Multimedia.wv, null, leftStrip,alphaPaintDefault);
		}
		if (RightWall) {
			g.drawBitmap(Multimedia.wv, null, rightStrip,alphaPaintDefault);
		}
		if (UpWall) {
			g.drawBitmap(Multimedia.wh, null, upStrip,alphaPaintDefault);
		}
		if (DownWall) {
			g.drawBitmap(Multimedia.wh, null, downStrip,alphaPaintDefault);
		}
		// leftStrip and upStrip sit outside the cell. On the grid's first column and first row, an
		// inner strip is drawn as well.
		if (LeftWall && position.x == 0) {
			g.drawBitmap(Multimedia.wv, null, leftEdgeStrip,alphaPaintDefault);
		}
		if (UpWall && position.y == 0) {
			g.drawBitmap(Multimedia.wh, null, upEdgeStrip,alphaPaintDefault);
		}
	}

	public void draw(Canvas g, boolean wrong) {

		// Reference mode: for codes 1–4 the normal bitmap means the current type matches and the
		// "r" bitmap means it does not. Codes 5–9 draw their icon whatever the current type is.
		if (wrong && typeCorrect != 0) {
			
			switch (typeCorrect) {
			case 1:
				if(type!=typeCorrect)
					g.drawBitmap(Multimedia.m1r, null, rect,null);
				else
					g.drawBitmap(Multimedia.m1, null, rect,null);
				break;
			case 2:
				if(type!=typeCorrect)
					g.drawBitmap(Multimedia.m2r, null, rect,null);
				else
					g.drawBitmap(Multimedia.m2, null, rect,null);
				 break;
			case 3:
				if(type!=typeCorrect)
					g.drawBitmap(Multimedia.m3r, null, rect,null);
				else
					g.drawBitmap(Multimedia.m3, null, rect,null);
				 break;
			case 4:
				if(type!=typeCorrect)
					g.drawBitmap(Multimedia.m4r, null, rect,null);
				else
					g.drawBitmap(Multimedia.m4, null, rect,null);
				break;
			case 5:					
				g.drawBitmap(Multimedia.la, null, rect,null);
				break;
			case 6:
				g.drawBitmap(Multimedia.onyellow, null, rect1,null);
				break;
			case 7: 
				g.drawBitmap(Multimedia.on, null, rect1,null);
				break;
			case 8:		
				g.drawBitmap(Multimedia.amp, null, rect,null);
				break;
			case 9: 
				g.drawBitmap(Multimedia.ampon, null, rect,null);
				break;
			default:
				break;
			}

		} else {
			switch (type) {
			case 1:
				g.drawBitmap(Multimedia.m1, null, rect,null);
				break;
			case 2:		
				g.drawBitmap(Multimedia.m2, null, rect,null);
				 break;
			case 3:
				g.drawBitmap(Multimedia.m3, null, rect,null);
				 break;
			case 4:
				g.drawBitmap(Multimedia.m4, null, rect,null);
				break;
			case 5:
				g.drawBitmap(Multimedia.la, null, rect,null);
				break;
			// With `wrong` this shows the yellow icon. Otherwise it shows the lit icon only when
			// info is enabled and difficulty is 1, and the unlit one in every other case.
			case 6:
				if(wrong)
					g.drawBitmap(Multimedia.onyellow, null, rect1,null);
				else if(SurfaceGame.enableInfo && MainGamePanel.DIFFICULTY==1 )
					g.drawBitmap(Multimedia.on, null, rect,null);					
				else
					g.drawBitmap(Multimedia.off, null, rect1,null);
				break;
			case 7: 
				g.drawBitmap(Multimedia.on, null, rect1,null);
				break;
			case 8:	
				// Same rule as case 6: the lit amp icon appears only with info enabled at
				// difficulty 1.
				if(SurfaceGame.enableInfo && MainGamePanel.DIFFICULTY==1 )
					g.drawBitmap(Multimedia.ampon, null, rect,null);
				else
					g.drawBitmap(Multimedia.amp, null, rect,null);
				break;
			case 9:	
				g.drawBitmap(Multimedia.ampon, null, rect,null);
				break;
			default:
				break;
			}

		}
	}
}
