/*
 * Holds a brush stroke as a list of integer points, parsed from a path string of "x,y" pairs
 * joined by "|".
 */
package com.quavivik.ralnotor.lib.quiz.model;

import java.util.ArrayList;

public class BrushOperationVO extends OperationVO {

	private static final long serialVersionUID = -9009114462502643092L;
	
	public ArrayList<Point> getPoints() {
		return points;
	}

	public void setPoints(ArrayList<Point> points) {
		this.points = points;
	}

	private ArrayList<Point> points = new ArrayList<Point>();

	/**
	 * Clears the old points first. "10,20|30,40" becomes (10,20) and (30,40), and fields after the
	 * second in a pair are ignored. An empty or malformed piece throws, as does a null value.
	 */
	public void setPath(String value) {
		points.clear();
		String[] temps = value.split("\\|");
		for (String t : temps) {
			String[] ts = t.split(",");
			Point p = new Point();
			p.x = Integer.valueOf(ts[0]);
			p.y = Integer.valueOf(ts[1]);
			points.add(p);
		}
	}

	public static class Point {
		public int x, y;
	}

}
