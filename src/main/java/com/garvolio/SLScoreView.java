/*
 * Draws a gauge as the lower half of a circle: a base arc, coloured segments that fill it from the
 * left end, and a round cursor that can be dragged along it. Segments are added by angle out of
 * 180 and their total is kept in m_segmentsAngle. Each frame, update() moves m_angle toward that
 * total at m_rate degrees per second, except while a touch holds it. The arc's square frame is
 * built in onDraw from the ActivityScore's score frame view. Until it exists, no arc or cursor is
 * drawn and touches are ignored. onDraw invalidates itself, so the animation runs without
 * stopping.
 */
package com.garvolio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

public class SLScoreView extends View {
	/**
	 * The base arc and the cursor dot both use this colour.
	 */
	private int paintColor = 855638016;
	/**
	 * Held in order, each segment starting at the angle where the one before it ends.
	 */
	private ArrayList<SLSegment> m_segments = new ArrayList<SLSegment>();
	PointF m_cursor = new PointF();
	/**
	 * Square bounding the full circle, with an on-screen height of m_diameter; stays null until
	 * buildPath finds a non-square score frame view.
	 */
	private RectF frame = null;
	private Paint pathPaint;
	private Paint textPaint;
	private Paint whitePaint;
	private Paint cursorPaint;
	private Paint blurPaint;
	private Bitmap m_blur;
	private Bitmap m_background;
	private float m_imageX;
	/**
	 * Units of m_imageX per second.
	 */
	private float m_imageRate;
	/**
	 * Degrees per second that the cursor moves while no touch holds it.
	 */
	private float m_rate;
	/**
	 * Once the cursor is this many degrees from the target, it snaps to the target.
	 */
	private float m_tolerance;
	private long m_time;
	private float m_dt;
	boolean m_isTouchDown;
	private ActivityScore m_activityScore;
	boolean m_hasDrawn;
	boolean m_debug;
	String m_debugInfo;
	private RectF m_scoreFrame;
	private Path m_clip;
	private Path m_triangle;
	float m_displayWidth;
	float m_displayHeight;
	float m_pathWidth;
	float m_pad;
	float m_angle;
	boolean m_allowTouchAbove;
	float m_segmentsAngle;
	float m_diameter;
	BlurDirection m_blurDir;
	BlurAction m_blurAction;
	float m_statusBarHeight;
	
	public SLScoreView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    m_pad = 4;
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        m_displayWidth = size.x;
        m_displayHeight = size.y;
        m_pathWidth = m_displayWidth * .1f;
        m_angle = 180f;
        m_allowTouchAbove = true;
    	m_scoreFrame = null;
    	float r = m_pathWidth / 3;
    	// h is sin 60°, about 0.866, so the path is an equilateral triangle of side r, base on y =
    	// 0, pointing up.
    	float h = (float) java.lang.Math.sin(3.14159265/3);
    	m_triangle = new Path();
    	m_triangle.moveTo(-0.5f * r, 0);
    	m_triangle.lineTo(0, -h * r);
    	m_triangle.lineTo(0.5f * r, 0);
    	m_triangle.moveTo(-0.5f * r, 0);
	    pathPaint = new Paint();
	    pathPaint.setColor(paintColor);
		pathPaint.setAntiAlias(true);
		pathPaint.setStrokeWidth(m_pathWidth);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeJoin(Paint.Join.ROUND);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
		cursorPaint = new Paint();
		cursorPaint.setColor(paintColor);
		cursorPaint.setAntiAlias(true);
		whitePaint = new Paint();
		whitePaint.setColor(0x55ffffff);
		whitePaint.setAntiAlias(true);
		blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		blurPaint.setAntiAlias(true);
		blurPaint.setFilterBitmap(true);
		blurPaint.setDither(true);
		textPaint = new Paint();
		textPaint.setColor(0xffff0000);
		textPaint.setTypeface(Typeface.create("Helvetica", Typeface.BOLD));
	    m_blur = null;
	    m_blurDir = BlurDirection.BLUR_OUT;
	    m_blurAction = BlurAction.BLUR_NONE;
	    m_imageX = 0.0f;
	    m_imageRate = 5000;
	    m_rate = 100.0f;
	    m_tolerance = 5.00f;
	    m_time = System.currentTimeMillis();
	    m_isTouchDown = false;
	    m_activityScore = null;
		m_hasDrawn = false;
		m_debug = true;
		m_debugInfo = "";
	    this.setWillNotDraw(false);
	}
	
	public static boolean Equals(float a, float b) {
		// Floats within 0.001 of each other count as equal.
		return java.lang.Math.abs(a - b) < 0.001;
	}
	
	public void onDestroy() {
		m_blur = null;
		m_background = null;
	}
	
	public float getPathDiameter() {
		return m_diameter;
	}
	
	public float getPathWidth() {
		return m_pathWidth;
	}
	
	public void setActivityScore(ActivityScore activityScore) {
		m_activityScore = activityScore;
	}
	
	public void setBlur(Bitmap blur) {
		m_blur = blur;
	}
	
	public void setStatusBarHeight(int barHeight) {
		m_statusBarHeight = barHeight;
	}
	
	public void setScoreFrame(float left, float top, float width, float height) {
		// Once the arc frame exists, the left and width arguments are ignored: the width becomes
		// the arc width plus r and is centred on the display. For example, display 1080 and frame
		// width 800 with r = 36 give width 836 and left 122.
		if (frame != null) {
			float r = m_pathWidth / 3;
			width = frame.right - frame.left + r;
			left = (m_displayWidth - width) / 2;
		}
		m_scoreFrame = new RectF();
		m_scoreFrame.left = left;
		m_scoreFrame.top = top;
		m_scoreFrame.right = left + width;
		m_scoreFrame.bottom = top + height;
	}
	
	public void clear() {
		m_segments.clear();
		m_segmentsAngle = 0f;
	}
	
	//  p = m_segmentsAngle * 100 / 180
	//  p * 180/100 = m_segment.Angle 
	public void addSegmentPercent(int color, float p) {
		// For example, 50 percent becomes 90 degrees.
		float angle = p * 180f/100f;
		addSegment(color, angle);
	}
	
	public void addSegment(int color, float pOutOf180) {
		// pOutOf180 [0-180] to be added to path
		Paint segmentPaint = new Paint();
	    segmentPaint.setColor(color);
		segmentPaint.setAntiAlias(true);
		segmentPaint.setStrokeWidth(m_pathWidth);
		segmentPaint.setStyle(Paint.Style.STROKE);
		segmentPaint.setStrokeJoin(Paint.Join.ROUND);
		segmentPaint.setStrokeCap(Paint.Cap.ROUND);
		int count = m_segments.size();
		SLSegment s = new SLSegment();
		s.color = segmentPaint;
		// The new segment starts where the last one ends, or at 0 if it is the first. Adding 60
		// and then 40 gives 0–60 and 60–100. The total is not clamped to 180.
		s.angle1 =  ((count > 0) ? m_segments.get(count - 1).angle2 : 0.0f);
		s.angle2 = s.angle1 + pOutOf180;
		m_segments.add(s);
		m_segmentsAngle += pOutOf180;
	}	
	
	public float segmentsPercent() {
		return m_segmentsAngle * 100.0f / 180.0f;
	}
	
	public float cursorPercent() {
		return m_angle * 100.0f / 180.0f;
	}
	
	public void setCursorPercent(float cursorPercent) {
		m_angle = cursorPercent * 180.f / 100.0f;
	}
	
	/**
	 * Returns the first segment whose end is at or beyond the cursor, for example index 1 for a
	 * cursor at 70 with segments 0–60 and 60–100. Returns -1 when the cursor lies past the total
	 * or there are no segments.
	 */
	public int segmentIndex() {
		float a = m_angle;
		int index = -1;
		if (a <= m_segmentsAngle) {
			for (int i = 0; i < m_segments.size(); ++i) {
			    SLSegment s = m_segments.get(i);
			    if (a <= s.angle2) {
			    	index = i;
			    	break;
			    }
			}
		}
		return index;
	}
	
	public Paint colorAt(int index) {
		Paint p = null;
		// Indices outside the list, including -1 from segmentIndex, give null.
		if ( -1 < index && index < m_segments.size()) {
			p = m_segments.get(index).color;
		}
		return p;
	}
	
	public Paint segmentColor() {
		int index = segmentIndex();
		return colorAt(index);
	}
	
	public float X() {
		return m_cursor.x + m_diameter / 2.0f;
	}
	
	public boolean opening() {
		return m_imageX < 1;
	}
	
	public void blurOut() {
		m_blurDir = BlurDirection.BLUR_OUT;
		m_blurAction = BlurAction.BLUR_CLOSE;
	}
	
	public void blurOutToRewards() {
		m_blurDir = BlurDirection.BLUR_OUT;
		m_blurAction = BlurAction.BLUR_REWARDS;
	}
	
	public void blurOutToChallenges() {
		m_blurDir = BlurDirection.BLUR_OUT;
		m_blurAction = BlurAction.BLUR_CHALLENGES;
	}
	
	public void blurOutToFriends() {
		m_blurDir = BlurDirection.BLUR_OUT;
		m_blurAction = BlurAction.BLUR_FRIENDS;
	}
	
	public void blurIn() {
		m_blurDir = BlurDirection.BLUR_IN;
	}
	
	public void blurOutComplete() {
		switch (m_blurAction) {
		default:
			break;
		}
	}
	
	public void blurInComplete() {
	}
	
	// Places the cursor on the arc at m_angle degrees (0 = left end, 180 = right end).
	public void setCursor() {
		if (frame != null) {
			float r = m_diameter / 2.0f; 
			// Screen angle is 180 − m_angle, measured clockwise. Angle 0 puts the cursor at the
			// left end, level with the centre; 90 puts it at the frame bottom; 180 puts it at the
			// right end.
			m_cursor.x = frame.left + r + r * (float)java.lang.Math.cos((180 - m_angle) * Math.PI / 180.f);
			m_cursor.y = frame.top + r + r * (float)java.lang.Math.sin((180 - m_angle) * Math.PI / 180.f);
		}
	}
	
	protected void buildPath() {
		if (m_activityScore != null){
			View v = m_activityScore.ScoreFrame();
			if (v != null) {
				float width = v.getWidth();
				float height = v.getHeight();
				// Skips a square view, including the 0×0 size before layout, and then treats the
				// longer side as the width.
				if ((width > height) || (width < height)) {
					if (width < height) {
						float t = width;
						width = height;
						height = t;
					}
					float bottom = v.getBottom();
					// The diameter is twice the height that is left once the padding and path
					// width are taken off, so the lower half fits. For a 1080×400 view with pad 4
					// and path 108: h = (400−8−108)·2 = 568, left = 256.
					float h = (height - 2 * m_pad - m_pathWidth) * 2;
					float w = h;	
					m_diameter = h;
					frame = new RectF();
					frame.left = (width - w) / 2;
					frame.right = frame.left + w;
					// Places the circle's bottom pad plus half a stroke above the view's bottom.
					frame.top = bottom - m_pad - m_pathWidth / 2 - h;
					frame.bottom = frame.top + h;
		        	// The cursor starts at the current segment total, with no animation.
		        	m_angle = m_segmentsAngle;
					setCursor();
					m_activityScore.setScoreFrame();
				}
			}
		}
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
		
	@Override
	protected void onDraw(Canvas canvas) {
		if (!m_hasDrawn) {
			m_hasDrawn = true;
		}
		if (frame == null) {
			buildPath();
		}
		if (frame != null) {
			canvas.drawArc(frame, 0, 180f, false, pathPaint);
			float a = m_segmentsAngle;
			// Working back from the total, a ends at each segment's start angle. The negative
			// sweep runs from the left end toward the bottom. Earlier segments are painted last,
			// so at each joint the earlier one's round cap lies on top.
			for (int i = m_segments.size() - 1; i > -1; --i) {
				SLSegment s = m_segments.get(i);
				a -= s.angle2 - s.angle1;
				canvas.drawArc(frame, 180 - a, -(s.angle2 - s.angle1), false, s.color);
			}
			canvas.drawCircle(m_cursor.x, m_cursor.y, m_pathWidth / 2.0f, cursorPaint);
			update();
		}
		if (m_scoreFrame != null) {
			 canvas.save();
			 // The score frame is drawn shifted up by the status bar height. The triangle then
			 // sits on the frame's top edge, at the cursor's x.
			 canvas.translate(0, -m_statusBarHeight);
			 canvas.drawRect(m_scoreFrame, cursorPaint);			 
			 canvas.translate(m_cursor.x, m_scoreFrame.top);
			 canvas.drawPath(m_triangle, cursorPaint);
			 canvas.restore();
		 }			
		if (m_debug) {
			canvas.drawText(m_debugInfo, 100, 50, textPaint);
		}
		// Asks for the next frame, so update() keeps running.
		invalidate();
	}
	
	public void update() {
		long t = System.currentTimeMillis();
		// Seconds since the last update.
		m_dt = (float)(t - m_time)/1000.0f;
		m_time = t;
		switch (m_blurDir) {
		case BLUR_IN:
			if (m_imageX < 1) {
				// m_imageX moves between 0 and 1 and is clamped at each end. The matching
				// completion callback fires on the step that reaches that end.
				m_imageX += m_dt * m_imageRate;
				if (m_imageX > 1) {
					m_imageX = 1.0f;
				}
				if (m_imageX == 1) {
					blurInComplete();
				}
			}
			break;
		case BLUR_OUT: 
			if (m_imageX > 0) {
				m_imageX -= m_dt * m_imageRate;
				if (m_imageX < 0) {
					m_imageX = 0.0f;
				}
				if (m_imageX == 0) {
					blurOutComplete();
				}
			}
			break;
		default: break;
		}

		if (!m_isTouchDown) {
			float a = m_angle;
			if (!Equals(a, m_segmentsAngle)) {
				float d = (a < m_segmentsAngle) ? 1.0f : -1.0f;
				// For example, with the cursor at 0, a target of 90 and a 16 ms frame, the cursor
				// moves 1.6 degrees.
				a += m_dt * d * m_rate;
				// A step that would leave 0..180 stops at that end.
				if (a > 180  || a < 0) {
					m_angle = (a > 180) ? 180f : 0f;
				} else {
					if ((java.lang.Math.abs(a - m_segmentsAngle)) < m_tolerance) {
						m_angle = m_segmentsAngle;
					} else {
						m_angle = a;
					}
				}
				setCursor();
			}
		}
		// Runs only from onDraw while frame is set, which needs m_activityScore to be set.
		m_activityScore.scoreViewCursorDidMove();
	}
	
	public void setDebugInfo(String info) {
		m_debugInfo = info;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (frame != null) {
			float x = event.getX();
			float y = event.getY();
			View v = m_activityScore.ScoreFrame();
			// When m_allowTouchAbove is set, touches above this line count as being on it.
			float ny = v.getTop() + m_pathWidth / 2 + m_pad;
			if (m_allowTouchAbove) {
				if (y < ny) {
					y = ny;
				}
			}
			float r = (frame.bottom - frame.top) / 2.0f;
			float cx = frame.left + r;
			float cy = frame.top + r;
			float delta_x = x - cx;
			float delta_y = y - cy;
			float mag_delta = (float)Math.sqrt(delta_x * delta_x + delta_y * delta_y);
			// Only the horizontal direction from the centre is used, so points above and below the
			// centre map to the same angle. Clamping keeps acos within its domain despite
			// rounding.
			delta_x /= mag_delta;
			if (delta_x < -1) {
				delta_x = -1;
			} else if (delta_x > 1) {
				delta_x = 1;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: m_isTouchDown = true;
				// A touch straight right of the centre gives acos(1) = 0 and angle 180; a touch
				// straight left gives 0.
				m_angle = 180f - (180f * (float)java.lang.Math.acos(delta_x) / (float)Math.PI);
				setCursor();
				break;
			case MotionEvent.ACTION_UP:
				m_isTouchDown = false;
				break;
			case MotionEvent.ACTION_MOVE:
				m_angle = 180f - (180f * (float)java.lang.Math.acos(delta_x) / (float)Math.PI);
				setCursor();
				break;
			// Other actions are not handled and do not redraw.
			default: return false;			
			};
			invalidate();
		}		
		// Touches are consumed even before the frame exists.
		return true;
	}


}
