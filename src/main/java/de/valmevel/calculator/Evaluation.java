package de.valmevel.calculator;

import java.util.ArrayList;

/**
 * Verbal evaluations of z values. Bounds are added from the highest down; a z value gets the text
 * of the first bound it reaches.
 */
public class Evaluation {

	private final ArrayList<Double> bounds = new ArrayList<Double>();
	private final ArrayList<String> texts = new ArrayList<String>();

	public void add(double lowerZ, String text) {
		bounds.add(lowerZ);
		texts.add(text);
	}

	public String getText(double z) {
		for (int i = 0; i < bounds.size(); i++)
			if (z >= bounds.get(i))
				return texts.get(i);
		return "";
	}
}
