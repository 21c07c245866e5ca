/*
 * Models a text box as four corners labelled relative to the reading direction, plus the average
 * of those corners as center. toDirectionalRegion rebuilds the box with sides along a
 * TextCorrection.TextDirection. When the angle is a multiple of 90 degrees the sides are
 * axis-aligned. Otherwise they follow the direction's slope alpha and its perpendicular -1/alpha,
 * and the quadrant (angle / 90) decides which corners bound each side. alignTo does the same over
 * the corners of two regions at once. width, height and the two intercept getters measure the box,
 * and compareLeftEdge and compareTopEdge order two regions by those intercepts, reversing the
 * order over part of the angle range.
 */
package kr.cylevia.recognitionlib.google;

import android.util.Pair;

import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.Coordinate;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.InterceptComparator;
import unnamed.LowerEdgeComparator;
import unnamed.UpperEdgeComparator;
import unnamed.ValueComparator;

/**
 * The corner labels decide which corners bound which side in the rotate and merge methods, so
 * callers must pass corners as topLeft, topRight, bottomLeft, bottomRight relative to the text.
 */
public class TextCorrection$Region {
  /**
   * Argument pairs are corner x,y in the order topLeft, topRight, bottomLeft, bottomRight;
   * bottomLeft comes before bottomRight, unlike the ring order around the box that Word.toPolygon
   * uses.
   */
  TextCorrection$Region(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
    topLeft = new Coordinate(x1, y1);
    topRight = new Coordinate(x2, y2);
    bottomLeft = new Coordinate(x3, y3);
    bottomRight = new Coordinate(x4, y4);
    computeCenter();
  }
  /**
   * Keeps the passed Coordinate objects rather than copies, so a caller that later moves one of
   * them also moves this corner, while center keeps its old value.
   */
  TextCorrection$Region(Coordinate p1, Coordinate p2, Coordinate p3, Coordinate p4) {
    topLeft = p1;
    topRight = p2;
    bottomLeft = p3;
    bottomRight = p4;
    computeCenter();
  }
  public TextCorrection$Region(TextCorrection$Region org, TextCorrection.TextDirection direction) {
    // Copies of org's corners go into this object first because toDirectionalRegion reads the
    // corners of the object it is called on; org itself is not changed.
    this.topLeft = new Coordinate(org.topLeft);
    this.topRight = new Coordinate(org.topRight);
    this.bottomLeft = new Coordinate(org.bottomLeft);
    this.bottomRight = new Coordinate(org.bottomRight);
    // If the quadrant falls outside 0 to 3 (angle 360 gives 4), toDirectionalRegion returns null
    // and the next line throws NullPointerException.
    TextCorrection$Region rotated = toDirectionalRegion(direction);
    this.topLeft = rotated.topLeft;
    this.topRight = rotated.topRight;
    this.bottomLeft = rotated.bottomLeft;
    this.bottomRight = rotated.bottomRight;
    // center is still null for this object until here, and this call must come after the corner
    // swap so that it averages the rotated corners.
    computeCenter();
  }
  /**
   * Plain mean of the four corners; (0,0), (40,0), (0,10) and (40,10) give (20,5). For a
   * non-rectangular quadrilateral this is the vertex mean, not the area centroid.
   */
  private void computeCenter() {
    center = new Coordinate(
        (topLeft.x + topRight.x + bottomLeft.x + bottomRight.x) / 4,
        (topLeft.y + topRight.y + bottomLeft.y + bottomRight.y) / 4);
  }
  /**
   * center is set only by computeCenter, which only the constructors call, so assigning a corner
   * afterwards leaves center unchanged.
   */
  Coordinate topLeft, topRight, bottomLeft, bottomRight, center;
  /**
   * In quadrant 0 the top edge takes the smaller y and the left edge the smaller x; quadrant 2
   * takes the larger of each; quadrants 1 and 3 build top and bottom from x and left and right
   * from y. Any other quadrant gives null.
   */
  private TextCorrection$Region rotateByQuadrant(int quadrant) {
    Coordinate result0, result1, result2, result3;
    double y0, y1, x0, x1;

    switch (quadrant) {
      // Example: topLeft (10,20), topRight (50,18), bottomLeft (11,40), bottomRight (52,42) give
      // y0 18, y1 42, x0 10, x1 52, so the result is (10,18), (52,18), (10,42), (52,42).
      case 0 : {
        y0 = Math.min(topLeft.y, topRight.y);
        y1 = Math.max(bottomLeft.y, bottomRight.y);
        x0 = Math.min(topLeft.x, bottomLeft.x);
        x1 = Math.max(topRight.x, bottomRight.x);
        result0 = new Coordinate(x0, y0);
        result1 = new Coordinate(x1, y0);
        result2 = new Coordinate(x0, y1);
        result3 = new Coordinate(x1, y1);
        break;
      }
      // The top edge is the larger x of the top corners and the bottom edge the smaller x of the
      // bottom corners, so result1, the new topRight, shares x0 with topLeft and differs only in
      // y.
      case 1 : {
        x0 = Math.max(topLeft.x, topRight.x);
        x1 = Math.min(bottomLeft.x, bottomRight.x);
        y0 = Math.min(topLeft.y, bottomLeft.y);
        y1 = Math.max(topRight.y, bottomRight.y);
        result0 = new Coordinate(x0, y0);
        result1 = new Coordinate(x0, y1);
        result2 = new Coordinate(x1, y0);
        result3 = new Coordinate(x1, y1);
        break;
      }
      case 2 : {
        y0 = Math.max(topLeft.y, topRight.y);
        y1 = Math.min(bottomLeft.y, bottomRight.y);
        x0 = Math.max(topLeft.x, bottomLeft.x);
        x1 = Math.min(topRight.x, bottomRight.x);
        result0 = new Coordinate(x0, y0);
        result1 = new Coordinate(x1, y0);
        result2 = new Coordinate(x0, y1);
        result3 = new Coordinate(x1, y1);
        break;
      }
      case 3 : {
        x0 = Math.min(topLeft.x, topRight.x);
        x1 = Math.max(bottomLeft.x, bottomRight.x);
        y0 = Math.max(topLeft.y, bottomLeft.y);
        y1 = Math.min(topRight.y, bottomRight.y);
        result0 = new Coordinate(x0, y0);
        result1 = new Coordinate(x0, y1);
        result2 = new Coordinate(x1, y0);
        result3 = new Coordinate(x1, y1);
        break;
      }

      default : {
        return null;
      }
    }

    return new TextCorrection$Region(result0, result1, result2, result3);
  }
  /**
   * Each side is kept as a line y = m*x + b stored by its intercept b. y0 and y1 come from lines
   * of slope currentAlpha through the top and bottom corners. The side edges come from
   * perpendicular lines through the left and right corners, chosen by where each crosses y = 0.
   */
  private TextCorrection$Region rotateByAngle(int quadrant, double currentAlpha) {
    // currentAlpha must be finite and non-zero, which holds for a direction from computeDirection
    // whose angle is not a multiple of 90.
    double nextAlpha = -(1 / currentAlpha);
    Coordinate result0, result1, result2, result3;
    double y0, y1, x0, x1, y0Intercept, y1Intercept;
    switch (quadrant) {
      case 0 : case 3 : {
        // In quadrants 0 and 3 the top edge takes the smaller of the two top intercepts y -
        // x*alpha, and the bottom edge the larger of the two bottom ones.
        y0 = Math.min(
            topLeft.y - topLeft.x * currentAlpha,
            topRight.y - topRight.x * currentAlpha);
        y1 = Math.max(
            bottomLeft.y - bottomLeft.x * currentAlpha,
            bottomRight.y - bottomRight.x * currentAlpha);
        // x0 and x1 hold y-intercepts of perpendicular lines through the left corners; -(b /
        // nextAlpha) is where such a line crosses y = 0, and the corner with the smaller crossing
        // supplies the left edge.
        x0 = topLeft.y - topLeft.x * nextAlpha;
        x1 = bottomLeft.y - bottomLeft.x * nextAlpha;
        // Example: nextAlpha -2, topLeft (0,10), bottomLeft (3,12) give intercepts 10 and 18 and
        // crossings 5 and 9, so 10 is kept.
        y0Intercept = -((topLeft.y - topLeft.x * nextAlpha) / nextAlpha) < -((bottomLeft.y- bottomLeft.x * nextAlpha) / nextAlpha)
            ? x0 : x1;
        // The right edge takes the perpendicular through the right corner with the larger
        // crossing.
        x0 = topRight.y - topRight.x * nextAlpha;
        x1 = bottomRight.y - bottomRight.x * nextAlpha;
        y1Intercept = -((topRight.y - topRight.x * nextAlpha) / nextAlpha) > -((bottomRight.y - bottomRight.x * nextAlpha) / nextAlpha)
            ? x0 : x1;
        break;
      }
      case 1 : case 2 : {
        // Quadrants 1 and 2 reverse each min, max and comparison of the case above.
        y0 = Math.max(
            topLeft.y - topLeft.x * currentAlpha,
            topRight.y - topRight.x * currentAlpha);
        y1 = Math.min(
            bottomLeft.y - bottomLeft.x * currentAlpha,
            bottomRight.y - bottomRight.x * currentAlpha);
        x0 = topLeft.y - topLeft.x * nextAlpha;
        x1 = bottomLeft.y - bottomLeft.x * nextAlpha;
        // x0 already holds the intercept here, so -(x0 / nextAlpha) is the same crossing as the
        // longer expression in the first case.
        y0Intercept = -(x0 / nextAlpha) > -(x1 / nextAlpha)
            ? x0 : x1;
        x0 = topRight.y - topRight.x * nextAlpha;
        x1 = bottomRight.y - bottomRight.x * nextAlpha;
        y1Intercept = -(x0 / nextAlpha) < -(x1 / nextAlpha)
            ? x0 : x1;
        break;
      }
      default : {
        return null;
      }
    }
    // Each corner is where y = currentAlpha*x + y0 (or y1) meets y = nextAlpha*x + intercept, at x
    // = (intercept - y0) / (currentAlpha - nextAlpha). Example: currentAlpha 1, nextAlpha -1, y0
    // 0, y0Intercept 10 give (5,5), where y = x meets y = -x + 10.
    result0 = new Coordinate(
            (y0Intercept - y0) / (currentAlpha - nextAlpha),
            (y0Intercept - y0) * currentAlpha / (currentAlpha - nextAlpha) + y0);
    result1 = new Coordinate(
            (y1Intercept - y0) / (currentAlpha - nextAlpha),
            (y1Intercept - y0) * currentAlpha / (currentAlpha - nextAlpha) + y0);
    result2 = new Coordinate(
            (y0Intercept - y1) / (currentAlpha - nextAlpha),
            (y0Intercept - y1) * currentAlpha / (currentAlpha - nextAlpha) + y1);
    result3 = new Coordinate(
            (y1Intercept - y1) / (currentAlpha - nextAlpha),
            (y1Intercept - y1) * currentAlpha / (currentAlpha - nextAlpha) + y1);
    // The corners come out as topLeft, topRight, bottomLeft, bottomRight, matching the constructor
    // order.
    return new TextCorrection$Region(result0, result1, result2, result3);
  }
  /**
   * Same layout as rotateByQuadrant, but each bound is picked from four values: two corners of
   * this region and the matching two of other. Bounds sorted in natural order take the smallest
   * value; the others take whatever ValueComparator, built on this region, puts first. Any
   * quadrant outside 0 to 3 gives null.
   */
  private TextCorrection$Region mergeByQuadrant(TextCorrection$Region other, int quadrant) {
    ValueComparator largestFirst = new ValueComparator(this);
    Coordinate result0, result1, result2, result3;
    List<Double> values;

    switch (quadrant) {
      case 0 : {
        values = new ArrayList<Double>(Arrays.asList(topLeft.y, topRight.y, other.topLeft.y, other.topRight.y));
        // Only element 0 of each sorted list is read, so each sort just selects one bound.
        Collections.sort(values);
        double y0 = values.get(0);
        values = new ArrayList<Double>(Arrays.asList(bottomLeft.y, bottomRight.y, other.bottomLeft.y, other.bottomRight.y));
        Collections.sort(values, largestFirst);
        double y1 = values.get(0);
        values = new ArrayList<Double>(Arrays.asList(topLeft.x, bottomLeft.x, other.topLeft.x, other.bottomLeft.x));
        Collections.sort(values);
        double x0 = values.get(0);
        values = new ArrayList<Double>(Arrays.asList(topRight.x, bottomRight.x, other.topRight.x, other.bottomRight.x));
        Collections.sort(values, largestFirst);
        double x1 = values.get(0);
        result0 = new Coordinate(x0, y0);
        result1 = new Coordinate(x1, y0);
        result2 = new Coordinate(x0, y1);
        result3 = new Coordinate(x1, y1);
        break;
      }

      case 1 : {
        values = new ArrayList<Double>(Arrays.asList(topLeft.x, topRight.x, other.topLeft.x, other.topRight.x));
        Collections.sort(values, largestFirst);
        double x0 = values.get(0);
        values = new ArrayList<Double>(Arrays.asList(bottomLeft.x, bottomRight.x, other.bottomLeft.x, other.bottomRight.x));
        Collections.sort(values);
        double x1 = values.get(0);
        values = new ArrayList<Double>(Arrays.asList(topLeft.y, bottomLeft.y, other.topLeft.y, other.bottomLeft.y));
        Collections.sort(values);
        double y0 = values.get(0);
        values = new ArrayList<Double>(Arrays.asList(topRight.y, bottomRight.y, other.topRight.y, other.bottomRight.y));
        Collections.sort(values, largestFirst);
        double y1 = values.get(0);
        result0 = new Coordinate(x0, y0);
        result1 = new Coordinate(x0, y1);
        result2 = new Coordinate(x1, y0);
        result3 = new Coordinate(x1, y1);
        break;
      }
      case 2 : {
        values = new ArrayList<Double>(Arrays.asList(topLeft.y, topRight.y, other.topLeft.y, other.topRight.y));
        Collections.sort(values, largestFirst);
        double y0 = values.get(0);
        values = new ArrayList<Double>(Arrays.asList(bottomLeft.y, bottomRight.y, other.bottomLeft.y, other.bottomRight.y));
        Collections.sort(values);
        double y1 = values.get(0);
        values = new ArrayList<Double>(Arrays.asList(topLeft.x, bottomLeft.x, other.topLeft.x, other.bottomLeft.x));
        Collections.sort(values, largestFirst);
        double x0 = values.get(0);
        values = new ArrayList<Double>(Arrays.asList(topRight.x, bottomRight.x, other.topRight.x, other.bottomRight.x));
        Collections.sort(values);
        double x1 = values.get(0);
        result0 = new Coordinate(x0, y0);
        result1 = new Coordinate(x1, y0);
        result2 = new Coordinate(x0, y1);
        result3 = new Coordinate(x1, y1);
        break;
      }
      case 3 : {
        values = new ArrayList<Double>(Arrays.asList(topLeft.x, topRight.x, other.topLeft.x, other.topRight.x));
        Collections.sort(values);
        double x0 = values.get(0);
        values = new ArrayList<Double>(Arrays.asList(bottomLeft.x, bottomRight.x, other.bottomLeft.x, other.bottomRight.x));
        Collections.sort(values, largestFirst);
        double x1 = values.get(0);
        values = new ArrayList<Double>(Arrays.asList(topLeft.y, bottomLeft.y, other.topLeft.y, other.bottomLeft.y));
        Collections.sort(values, largestFirst);
        double y0 = values.get(0);
        values = new ArrayList<Double>(Arrays.asList(topRight.y, bottomRight.y, other.topRight.y, other.bottomRight.y));
        Collections.sort(values);
        double y1 = values.get(0);
        result0 = new Coordinate(x0, y0);
        result1 = new Coordinate(x0, y1);
        result2 = new Coordinate(x1, y0);
        result3 = new Coordinate(x1, y1);
        break;
      }
      default : {
        return null;
      }
    }
    return new TextCorrection$Region(result0, result1, result2, result3);
  }
  /**
   * Angled form of mergeByQuadrant. Top and bottom intercepts of slope currentAlpha are gathered
   * from both regions' corners as in rotateByAngle. Side edges come from pairs of perpendicular
   * intercept and crossing of y = 0, and .first of the pair sorted to the front is used.
   * Natural-order sorts take the smallest intercept; otherwise the comparators built on this
   * region decide.
   */
  private TextCorrection$Region mergeByAngle(TextCorrection$Region other, int quadrant, double currentAlpha) {
    LowerEdgeComparator largestFirst = new LowerEdgeComparator(this);
    UpperEdgeComparator smallestXFirst = new UpperEdgeComparator(this);
    InterceptComparator largestXFirst = new InterceptComparator(this);
    Coordinate result0, result1, result2, result3;
    List<Double> values;
    List<Pair<Double, Double>> pairValues;
    double y0, y1, x0, x1;
    // Same precondition as rotateByAngle: currentAlpha finite and non-zero.
    double nextAlpha = -(1 / currentAlpha);
    switch (quadrant) {
      case 0 : case 3 : {
        values = new ArrayList<Double>(Arrays.asList(
            topLeft.y - topLeft.x * currentAlpha,
            topRight.y - topRight.x * currentAlpha,
            other.topLeft.y - other.topLeft.x * currentAlpha,
            other.topRight.y - other.topRight.x * currentAlpha));
        Collections.sort(values);
        y0 = values.get(0);
        values = new ArrayList<Double>(Arrays.asList(
            bottomLeft.y - bottomLeft.x * currentAlpha,
            bottomRight.y - bottomRight.x * currentAlpha,
            other.bottomLeft.y - other.bottomLeft.x * currentAlpha,
            other.bottomRight.y - other.bottomRight.x * currentAlpha));
        Collections.sort(values, largestFirst);
        y1 = values.get(0);
        // Each pair holds a perpendicular line's intercept first and its crossing of y = 0 second;
        // the comparator sees both, and .first supplies the intercept used in the corner formulas.
        pairValues = new ArrayList<Pair<Double, Double>>(Arrays.asList(
            new Pair<Double, Double>(
                (topLeft.y - topLeft.x * nextAlpha),
                -((topLeft.y - topLeft.x * nextAlpha) / nextAlpha)),
            new Pair<Double, Double>(
                (bottomLeft.y - bottomLeft.x * nextAlpha),
                -((bottomLeft.y - bottomLeft.x * nextAlpha) / nextAlpha)),
            new Pair<Double, Double>(
                (other.topLeft.y - other.topLeft.x * nextAlpha),
                -((other.topLeft.y - other.topLeft.x * nextAlpha) / nextAlpha)),
            new Pair<Double, Double>(
                (other.bottomLeft.y - other.bottomLeft.x * nextAlpha),
                -((other.bottomLeft.y - other.bottomLeft.x * nextAlpha) / nextAlpha))));
        Collections.sort(pairValues, smallestXFirst);
        x0 = pairValues.get(0).first;
        pairValues = new ArrayList<Pair<Double, Double>>(Arrays.asList(
            new Pair<Double, Double>(
                (topRight.y - topRight.x * nextAlpha),
                -((topRight.y - topRight.x * nextAlpha) / nextAlpha)),
            new Pair<Double, Double>(
                (bottomRight.y - bottomRight.x * nextAlpha),
                -((bottomRight.y - bottomRight.x * nextAlpha) / nextAlpha)),
            new Pair<Double, Double>(
                (other.topRight.y - other.topRight.x * nextAlpha),
                -((other.topRight.y - other.topRight.x * nextAlpha) / nextAlpha)),
            new Pair<Double, Double>(
                (other.bottomRight.y - other.bottomRight.x * nextAlpha),
                -((other.bottomRight.y - other.bottomRight.x * nextAlpha) / nextAlpha))));
        Collections.sort(pairValues, largestXFirst);
        x1 = pairValues.get(0).first;
        break;
      }
      // For each of the four bounds, quadrants 1 and 2 use the opposite comparator or natural
      // order from the case above.
      case 1 : case 2 : {
        values = new ArrayList<Double>(Arrays.asList(
            topLeft.y - topLeft.x * currentAlpha,
            topRight.y - topRight.x * currentAlpha,
            other.topLeft.y - other.topLeft.x * currentAlpha,
            other.topRight.y - other.topRight.x * currentAlpha));
        Collections.sort(values, largestFirst);
        y0 = values.get(0);
        values = new ArrayList<Double>(Arrays.asList(
            bottomLeft.y - bottomLeft.x * currentAlpha,
            bottomRight.y - bottomRight.x * currentAlpha,
            other.bottomLeft.y - other.bottomLeft.x * currentAlpha,
            other.bottomRight.y - other.bottomRight.x * currentAlpha));
        Collections.sort(values);
        y1 = values.get(0);
        pairValues = new ArrayList<Pair<Double, Double>>(Arrays.asList(
            new Pair<Double, Double>(
                (topLeft.y - topLeft.x * nextAlpha),
                -((topLeft.y - topLeft.x * nextAlpha) / nextAlpha)),
            new Pair<Double, Double>(
                (bottomLeft.y - bottomLeft.x * nextAlpha),
                -((bottomLeft.y - bottomLeft.x * nextAlpha) / nextAlpha)),
            new Pair<Double, Double>(
                (other.topLeft.y - other.topLeft.x * nextAlpha),
                -((other.topLeft.y - other.topLeft.x * nextAlpha) / nextAlpha)),
            new Pair<Double, Double>(
                (other.bottomLeft.y - other.bottomLeft.x * nextAlpha),
                -((other.bottomLeft.y - other.bottomLeft.x * nextAlpha) / nextAlpha))));
        Collections.sort(pairValues, largestXFirst);
        x0 = pairValues.get(0).first;
        pairValues = new ArrayList<Pair<Double, Double>>(Arrays.asList(
            new Pair<Double, Double>(
                (topRight.y - topRight.x * nextAlpha),
                -((topRight.y - topRight.x * nextAlpha) / nextAlpha)),
            new Pair<Double, Double>(
                (bottomRight.y - bottomRight.x * nextAlpha),
                -((bottomRight.y - bottomRight.x * nextAlpha) / nextAlpha)),
            new Pair<Double, Double>(
                (other.topRight.y - other.topRight.x * nextAlpha),
                -((other.topRight.y - other.topRight.x * nextAlpha) / nextAlpha)),
            new Pair<Double, Double>(
                (other.bottomRight.y - other.bottomRight.x * nextAlpha),
                -((other.bottomRight.y - other.bottomRight.x * nextAlpha) / nextAlpha))));
        Collections.sort(pairValues, smallestXFirst);
        x1 = pairValues.get(0).first;
        break;
      }
      default : {
        return null;
      }
    }
    // Corners are crossings of the chosen side and perpendicular lines, by the same formula as in
    // rotateByAngle, with x0 and x1 holding perpendicular intercepts.
    result0 = new Coordinate(
            (x0 - y0) / (currentAlpha - nextAlpha),
            (x0 - y0) * currentAlpha / (currentAlpha - nextAlpha) + y0);
    result1 = new Coordinate(
            (x1 - y0) / (currentAlpha - nextAlpha),
            (x1 - y0) * currentAlpha / (currentAlpha - nextAlpha) + y0);
    result2 = new Coordinate(
            (x0 - y1) / (currentAlpha - nextAlpha),
            (x0 - y1) * currentAlpha / (currentAlpha - nextAlpha) + y1);
    result3 = new Coordinate(
            (x1 - y1) / (currentAlpha - nextAlpha),
            (x1 - y1) * currentAlpha / (currentAlpha - nextAlpha) + y1);
    return new TextCorrection$Region(result0, result1, result2, result3);
  }
  /**
   * The quadrant is angle / 90 truncated toward zero: 135 gives 1 and takes rotateByAngle, while
   * 180 gives 2 and takes rotateByQuadrant. Angles of 360 or more, or -90 or less, give a quadrant
   * outside 0 to 3 and a null result.
   */
  TextCorrection$Region toDirectionalRegion(TextCorrection.TextDirection direction) {
    int quadrant = (int) (direction.angle / 90.0f);
    if (direction.angle % 90.0f == 0f) return rotateByQuadrant(quadrant);
    // direction.alpha is a Double unboxed here, so a null alpha with an angle that is not a
    // multiple of 90 throws NullPointerException.
    return rotateByAngle(quadrant, direction.alpha);
  }
  /**
   * Returns one region built from the corners of this region and other, laid out for direction; it
   * dispatches like toDirectionalRegion and returns null for the same out-of-range quadrants.
   */
  public TextCorrection$Region alignTo(TextCorrection$Region other, TextCorrection.TextDirection direction) {
    int quadrant = (int) (direction.angle / 90.0f);
    if (direction.angle % 90.0f == 0f) return mergeByQuadrant(other, quadrant);
    return mergeByAngle(other, quadrant, direction.alpha);
  }
  /**
   * Length of the segment joining the midpoints of the left and right edges. Example: corners
   * (0,0), (40,0), (0,10), (40,10) give midpoints (0,5) and (40,5) and width 40; for a slanted box
   * this follows the text rather than the x axis.
   */
  public double width() {
    Coordinate leftCenter = new Coordinate(
        (this.topLeft.x + this.bottomLeft.x) / 2,
        (this.topLeft.y + this.bottomLeft.y) / 2);
    Coordinate rightCenter = new Coordinate(
        (this.topRight.x + this.bottomRight.x) / 2,
        (this.topRight.y + this.bottomRight.y) / 2);
    return leftCenter.distance(rightCenter);
  }
  /**
   * Mean perpendicular distance of the two top corners from the infinite line through the bottom
   * corners; for the box above each distance is 10, so height is 10.
   */
  public double height() {
    return (CGAlgorithms.distancePointLinePerpendicular(this.topLeft, this.bottomLeft, this.bottomRight)
                      + CGAlgorithms.distancePointLinePerpendicular(this.topRight, this.bottomLeft, this.bottomRight)) / 2;
  }
  /**
   * Returns the y-intercept of the line through the top corners, topLeft.y - slope * topLeft.x.
   * Example: topLeft (10,30), topRight (50,50) give slope 0.5 and intercept 25. When the top
   * corners share an x, the mean top x is returned instead, so the result is then an x value.
   */
  double getLeftIntercept(double referenceAngle) {
    if (referenceAngle % 90 == 90) return this.topLeft.x;
    Double alpha = null;
    if (this.topLeft.x - this.topRight.x != 0) {
      alpha = (this.topLeft.y - this.topRight.y) / (this.topLeft.x - this.topRight.x);
      if (alpha.isInfinite()) alpha = null;
    }
    if (alpha == null) return (this.topLeft.x + this.topRight.x) / 2;
    return this.topLeft.y - alpha * this.topLeft.x;
  }
  /**
   * Counterpart along the left edge: slope is change in x per change in y, and the result is the x
   * where that edge's line meets y = 0. Example: topLeft (10,20), bottomLeft (14,40) give slope
   * 0.2 and result 6. When both left corners share a y, the mean left y is returned.
   */
  double getTopIntercept(double referenceAngle) {
    if (referenceAngle % 90 == 90) return this.topLeft.y;
    Double alpha = null;
    if (this.topLeft.y - this.bottomLeft.y != 0) {
      alpha = (this.topLeft.x - this.bottomLeft.x) / (this.topLeft.y - this.bottomLeft.y);
      if (alpha.isInfinite()) alpha = null;
    }
    if (alpha == null) return (this.topLeft.y + this.bottomLeft.y) / 2;
    return this.topLeft.x - alpha * this.topLeft.y;
  }
  /**
   * Orders two regions by getLeftIntercept, returning 0 only on exact double equality. Example: at
   * angle 30, self 25 and compared 40 give -1; at angle 180 the same values give 1. Angles of 360
   * or more throw ArithmeticException.
   */
  int compareLeftEdge(TextCorrection$Region compared, double referenceAngle) {
    if (referenceAngle >= 360) throw new ArithmeticException(MessageFormat.format("텍스트 각도 [{0}] 가 360도 이상", referenceAngle));
    double selfLeftIntercept = this.getLeftIntercept(referenceAngle);
    double comparedLeftIntercept = compared.getLeftIntercept(referenceAngle);
    if (selfLeftIntercept == comparedLeftIntercept) return 0;
    // The smaller intercept comes first for angles in [0,90) or [270,360), and the larger comes
    // first otherwise. Negative angles are not rejected here and take the second branch.
    if ((referenceAngle >= 270 && referenceAngle < 360)
                    || (referenceAngle >= 0 && referenceAngle < 90))
      return selfLeftIntercept < comparedLeftIntercept ? -1 : 1;
    else return selfLeftIntercept > comparedLeftIntercept ? -1 : 1;
  }
  /**
   * Same pattern over getTopIntercept, but negative angles also throw. Example: at angle 90, self
   * 6 and compared 9 give -1; at angle 270 they give 1, where compareLeftEdge would give -1.
   */
  public int compareTopEdge(TextCorrection$Region compared, double referenceAngle) {
    if (referenceAngle < 0 || referenceAngle >= 360)
      throw new ArithmeticException(MessageFormat.format("텍스트 각도 [{0}] 가 유효하지 않음", referenceAngle));
    double selfTopIntercept = this.getTopIntercept(referenceAngle);
    double comparedTopIntercept = compared.getTopIntercept(referenceAngle);
    if (selfTopIntercept == comparedTopIntercept) return 0;
    // The rule is the same as compareLeftEdge, except that 90 instead of 270 falls in the
    // smaller-first branch; negative angles throw here.
    if ((referenceAngle > 270 && referenceAngle < 360)
                    || (referenceAngle >= 0 && referenceAngle <= 90))
      return selfTopIntercept < comparedTopIntercept ? -1 : 1;
    else return selfTopIntercept > comparedTopIntercept ? -1 : 1;
  }
}
