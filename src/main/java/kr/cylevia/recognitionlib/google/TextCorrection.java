package kr.cylevia.recognitionlib.google;

import android.util.Pair;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.IntersectionMatrix;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.impl.CoordinateArraySequence;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kr.cylevia.recognitionlib.util.DebugUtil;

import unnamed.RegionPairComparator;
import unnamed.TextMetrics;
import unnamed.WordLine;
import android.os.Parcel;
import android.os.Parcelable;
import com.vividsolutions.jts.geom.LinearRing;
import java.util.regex.Matcher;
import kr.cylevia.recognitionlib.util.PhonemeParser;
import unnamed.TextDirectionCreator;
import unnamed.WordCreator;

/**
 * 인식된 문자열 영역들의 위치 관계를 조사하고,
 * 기준 방향에 따라 문자열들을 라인 단위로 정렬하는 기능을 제공합니다.<br>
 * public static 으로 한글 패턴을 제공합니다.
 *
 * @see Pattern
 */
public class TextCorrection {
	/** tag */
	private static final String tag = "TextCorrection";

	/** 숫자 판별을 위해 사용 */
	static final Pattern digitPattern = Pattern.compile("[0-9]+");

	/** 한글 판별을 위해 사용 */
	private static final Pattern hangulPattern = Pattern.compile("[가-힣]+");

	/** 한글 패턴 얻기 */
	public static Pattern getHangulPattern() { return TextCorrection.hangulPattern; }

	/**
	 * 두 좌표를 잇는 직선의 방향(기울기, 각도 [0 - 360))을 구한다.
	 */
	private static TextCorrection.TextDirection computeDirection(Coordinate centerA, Coordinate centerB) {
		/** 각도 */
		double angle;

		/** 직선의 기울기 */
		Double alpha = null;

		/** x 변화량이 있을 때만 기울기를 구한다. */
		if (centerB.x - centerA.x != 0) {
			// Only reached when the x change is nonzero, so a vertical pair keeps alpha null.
			// Example: (0,0) to (2,1) gives alpha 0.5.
			alpha = (centerB.y - centerA.y) / (centerB.x - centerA.x);
			// A tiny nonzero x change with a large y change can still overflow to infinity; an
			// infinite slope is treated as no slope.
			if (alpha.isInfinite()) alpha = null;
		}

		/**
		 * angle 은 alpha 값으로 계산하면 안된다.
		 * 90도, 270도는 무한값을 가지기 때문에 확실히 구별이 되어야 한다.
		 *
		 * 아래 방법으로 angle을 계산하면, 기울기의 증감 방향에 따라서
		 * 90도, 270도가 구별이 되어서 나온다.
		 */
		angle = 180 * Math.atan2(centerB.y - centerA.y, centerB.x - centerA.x) / Math.PI;
		// atan2 returns a value in (-180, 180], and this shift maps it to [0, 360). Example: (0,0)
		// to (1,-1) gives -45, stored as 315.
		if (angle < 0) angle += 360;

		/** 기울기가 없는데 90, 270 이 아니라면 y 변화량 방향에 따라 90 또는 270 으로 둔다. */
		if (alpha == null && angle != 90 && angle != 270) angle = centerB.y - centerA.y > 0 ? 90 : 270;

		// Identical points give a null alpha and atan2(0,0) = 0, so the fallback above turns the
		// angle into 270.
		return new TextCorrection.TextDirection(alpha, angle);
	}

	/**
	 * 선언된 두 영역 간의 관계를 조사해서 리포트한다. 한쪽이 다른 한쪽을 포함한다면 포함된 비율을 구한다.<br>
	 * 두 영역이 포함되는 관계가 아닌 교차 되어있다면 그 교차된 영역의 비율을 구한다.<br>
	 * 두 영역이 교차하지 않거나 교차 영역이 면이 아니면 null 을, 두 영역이 같으면 기본 정보를 리턴한다.
	 */
	public static TextCorrection.CrossAreaInformation getCrossAreaInformation(TextCorrection.Word a, TextCorrection.Word b) {
		/** 기준 1 */
		Polygon polygonA = a.getPolygon();
		Polygon polygonB = b.getPolygon();

		/** 기준 2 */
		TextCorrection$Region regionA = a.getRegion();
		TextCorrection$Region regionB = b.getRegion();

		/** 디버깅용 텍스트 */
		String textA = a.getText();
		String textB = b.getText();

		double areaA = polygonA.getArea();
		double areaB = polygonB.getArea();

		/** 겹친 영역이 실제로 존재하지 않을 경우는 다른 것으로 본다... */
		IntersectionMatrix intersectSet = polygonA.relate(polygonB);
		// Disjoint polygons return null, so callers must treat null as no overlap.
		if (!intersectSet.isIntersects()) return null;

		/** 두 영역이 같은 경우 */
		if (intersectSet.isEquals(polygonA.getDimension(), polygonB.getDimension())) {
			// Equal polygons also satisfy contains and within, so this test must stay ahead of
			// those two.
			return new TextCorrection.CrossAreaInformation();
		}

		/** A 가 B 를 포함하는 경우 */
		if (intersectSet.isContains()) {
			// The ratios are A's share and B's share of the covered part. Example: B inside A with
			// areas 100 and 40 gives 1 and 0.4.
			return new TextCorrection.CrossAreaInformation(
					TextCorrection.CrossAreaRelation.include, TextCorrection.CrossingRatioRelation.biggerThanTarget, 1, areaB / areaA);
		}

		/** B 가 A 를 포함하는 경우 */
		if (intersectSet.isWithin()) {
			return new TextCorrection.CrossAreaInformation(
					TextCorrection.CrossAreaRelation.include, TextCorrection.CrossingRatioRelation.smallerThanTarget, areaA / areaB, 1);
		}

		/** 타겟 대비 포함 비율을 찾는다. */
		TextCorrection.CrossAreaInformation info;
		double ratio;
		// Only partial overlaps reach this point. Boxes touching at an edge or a point do
		// intersect, but their intersection has a dimension below 2.
		Geometry intersection = polygonA.intersection(polygonB);
		if (intersection.getDimension() != 2) {
			/** 겹친 부분이 있긴 하지만.. 면이 아닌 점이나 라인으로 들어온 것이다. 이런건 모른다. */
			return null;
		}

		double intersectionArea = intersection.getArea();
		// This is exact double equality, so nearly equal areas take the else branch. Example: A
		// 100, B 50, overlap 20 gives 0.2 and 0.4 with biggerThanTarget.
		if (areaA == areaB) {
			ratio = intersectionArea / areaA;
			info = new TextCorrection.CrossAreaInformation(
					TextCorrection.CrossAreaRelation.intersect,
					TextCorrection.CrossingRatioRelation.same,
					ratio, ratio);
		} else {
			info = new TextCorrection.CrossAreaInformation(
					TextCorrection.CrossAreaRelation.intersect,
					areaA > areaB
							? TextCorrection.CrossingRatioRelation.biggerThanTarget
							: TextCorrection.CrossingRatioRelation.smallerThanTarget,
					intersectionArea / areaA,
					intersectionArea / areaB);
		}
		return info;
	}

	/**
	 * 수직 방향으로 두 개의 영역을 비교해서 위/아래로 정렬을 한다. isUpward 는 위쪽 기준인지 아닌지 판별하는 파라미터..
	 */
	private static TextCorrection.Word[] orderVertically(TextCorrection.Word a, TextCorrection.Word b, boolean isUpward) {
		/** 각 영역의 중심 값을 얻는다. */
		TextCorrection$Region regionA = a.getRegion();
		TextCorrection$Region regionB = b.getRegion();
		Coordinate centerA = regionA.center;
		Coordinate centerB = regionB.center;
		// Comparing A's center with the midpoint is the same as comparing A's y with B's y. Equal
		// y values put b first in either mode.
		Coordinate center = new Coordinate((centerA.x + centerB.x) / 2, (centerA.y + centerB.y) / 2);
		// When true (angle 270), the word with the larger y comes first; when false, the smaller y
		// comes first.
		if (isUpward) {
			return centerA.y > center.y ? new TextCorrection.Word[]{a, b} : new TextCorrection.Word[]{b, a};
		} else {
			return centerA.y < center.y ? new TextCorrection.Word[]{a, b} : new TextCorrection.Word[]{b, a};
		}
	}

	/**
	 * 수평 방향으로 두 개의 영역을 비교해서 좌/우로 정렬을 한다. isLeftward 는 왼쪽 기준인지 아닌지 판별하는 파라미터..
	 */
	private static TextCorrection.Word[] orderHorizontally(TextCorrection.Word a, TextCorrection.Word b, boolean isLeftward) {
		/** 각 영역의 중심 값을 얻는다. */
		TextCorrection$Region regionA = a.getRegion();
		TextCorrection$Region regionB = b.getRegion();
		Coordinate centerA = regionA.center;
		Coordinate centerB = regionB.center;
		// This works the same way as the vertical case, using x. Equal x values put b first.
		Coordinate center = new Coordinate((centerA.x + centerB.x) / 2, (centerA.y + centerB.y) / 2);
		// When true (angle 0), the word with the smaller x comes first.
		if (isLeftward) {
			return centerA.x < center.x ? new TextCorrection.Word[]{a, b} : new TextCorrection.Word[]{b, a};
		} else {
			return centerA.x > center.x ? new TextCorrection.Word[]{a, b} : new TextCorrection.Word[]{b, a};
		}
	}

	/**
	 * 기울어진 방향에서, 두 중심점의 중간지점을 지나는 수직 직선을 기준으로 위/아래를 구별한다.
	 */
	private static TextCorrection.Word[] orderBySlope(TextCorrection.Word a, TextCorrection.Word b, boolean isUpward, double alpha) {
		/** 각 영역의 중심 값을 얻는다. */
		TextCorrection$Region regionA = a.getRegion();
		TextCorrection$Region regionB = b.getRegion();
		Coordinate centerA = regionA.center;
		Coordinate centerB = regionB.center;
		// alpha must be non-null and nonzero. A zero slope makes beta infinite, and a null alpha
		// throws on unboxing.
		Coordinate center = new Coordinate((centerA.x + centerB.x) / 2, (centerA.y + centerB.y) / 2);

		/** 진행 방향에 수직인 기울기를 구한다. */
		double beta = -(1 / alpha);

		/** 중간지점을 지나는 수직 직선의 절편을 구한다. */
		double intercept = center.y - beta * center.x;

		/** 위쪽 기준 판별 */
		if (isUpward) {
			// The divider passes through the midpoint, perpendicular to the direction. Example:
			// alpha 1, centers (0,0) and (2,2) give beta -1 and intercept 2; A gives 0 < 2, so
			// with isUpward a comes first.
			return centerA.y < beta * centerA.x + intercept ? new TextCorrection.Word[]{a, b} : new TextCorrection.Word[]{b, a};
		}

		/** 아래쪽 기준 판별 */
		return centerA.y > beta * centerA.x + intercept ? new TextCorrection.Word[]{a, b} : new TextCorrection.Word[]{b, a};
	}

	/**
	 * 두 개의 영역을 기준 방향에 따라 비교해서 정렬한다.
	 */
	private static TextCorrection.Word[] orderByDirection(TextCorrection.Word a,
			TextCorrection.Word b, TextCorrection.TextDirection direction) {
		/**
		 * 각도에 따라서 판단한다.
		 *
		 * 1. 세로방향은 y 축 기준을 포함한다. 예) 90도 -> 아래, 270도 -> 위
		 * 2. 가로방향은 x 축 기준을 포함한다. 예) 180도 -> 좌, 0도 -> 우
		 * 3. 그 외 기울어진 선은 기울기와 중선에 해당하는 수직직선이 만나는 중선 상의 절편이다.
		 */
		if (direction.angle == 90 || direction.angle == 270) return orderVertically(a, b, direction.angle == 270);
		else if (direction.angle == 0 || direction.angle == 180) return orderHorizontally(a, b, direction.angle == 0);
		else
			return orderBySlope(a, b, direction.angle > 0 && direction.angle < 180, direction.alpha);
	}

	/**
	 * 두 영역간의 인접 관계를 조사한다.
	 *
	 * @param direction 방향
	 */
	public static TextCorrection.SiteInformation getSiteRelation(TextCorrection.Word word0, TextCorrection.Word word1, TextCorrection.TextDirection direction) {
		/** 영역 */
		TextCorrection$Region regionA = word0.getRegion();
		TextCorrection$Region regionB = word1.getRegion();

		/** 중심점 간의 방향 */
		TextCorrection.TextDirection directionAtoB = computeDirection(regionA.center, regionB.center);

		/** 좌측 하단 좌표 간의 방향 */
		TextCorrection.TextDirection directionAtoBLeft = computeDirection(regionA.bottomLeft, regionB.bottomLeft);

		/**
		 * 각도 계산 180 미만 단위를 기준으로 한다. 0이 되는 것을 다른 예외 상황으로 받을 수는 없다.
		 * 다른 각도 차이들은 실수 영역이기 때문에 다 포함해서 판단한다.
		 */
		double angle = direction.angle % 180;
		// Folding to [0, 180) treats opposite directions as the same line. Example: 10 and 190
		// both become 10.
		double angle01 = directionAtoB.angle % 180;
		double angle01Bottom = directionAtoBLeft.angle % 180;
		double diff = Math.abs(angle - angle01);
		double diffBottom = Math.abs(angle - angle01Bottom);
		// The difference is folded into [0, 90]. Example: 10 and 175 differ by 165, which is taken
		// as 15.
		diff = Math.min(diff, 180 - (diff % 180));
		diffBottom = Math.min(diffBottom, 180 - diffBottom);

		/** 문자열 높이가 유사한지 확인 */
		boolean isSimilarHeight = hasSimilarHeight(word0, word1);

		TextCorrection.SiteInformation siteInformation = new TextCorrection.SiteInformation(TextCorrection.SiteRelation.far, isSimilarHeight);

		/** 매우 작은 언더라인, 자음 등이 존재할 수 있기 때문에 매우 작은 높이의 방향은 무시한다. */
		boolean needIgnoreDifferentDirectionElement = false;
		// When both differences exceed 10 degrees the pair is off the base line. Only a tiny mark
		// within 40 degrees on both measures goes on; every other case returns far_off with
		// distance left null.
		if (diff > 10 && diffBottom > 10) {
			TextCorrection.HeightInformation heightInfo0 = new TextCorrection.HeightInformation(word0.getText());
			TextCorrection.HeightInformation heightInfo1 = new TextCorrection.HeightInformation(word1.getText());
			siteInformation = new TextCorrection.SiteInformation(TextCorrection.SiteRelation.far_off, isSimilarHeight);

			/** 한쪽만 extra_tiny 인 경우 */
			if ((heightInfo0.type == TextCorrection.HeightType.extra_tiny ? 1 : 0) != (heightInfo1.type == TextCorrection.HeightType.extra_tiny ? 1 : 0)) {
				// Exactly one side is extra_tiny here. It is tolerated up to 40 degrees on both
				// measures and flagged to skip the angle rule.
				if (diff < 40 && diffBottom < 40) {
					DebugUtil.v(tag, MessageFormat.format("매우 작은 높이 문자 포함 {0}::{1}", word0.getText(), word1.getText()));
					needIgnoreDifferentDirectionElement = true;
				} else {
					return siteInformation;
				}
			} else if (heightInfo0.type == TextCorrection.HeightType.extra_tiny
							   && heightInfo0.position != heightInfo1.position) {
				/** 둘 다 extra_tiny 이지만 위치가 다른 경우 */
				if (diff < 40 && diffBottom < 40) {
					DebugUtil.v(tag, MessageFormat.format("매우 작은 높이 문자 상중하 포함 {0}::{1}", word0.getText(), word1.getText()));
					needIgnoreDifferentDirectionElement = true;
				} else {
					return siteInformation;
				}
			} else {
				return siteInformation;
			}
		}

		/** 방향에 따른 판정을 위한 기준 */
		TextCorrection.Word[] textArray = orderByDirection(word0, word1, direction);
		TextCorrection.Word from = textArray[0];
		TextCorrection.Word to = textArray[1];

		/** 현재 비교중인 작업의 기준 비교를 위한 체크 */
		Polygon polygonA = from.getPolygon();
		Polygon polygonB = to.getPolygon();

		/** 각 문자열의 폭 비율 */
		TextMetrics metricsA = new TextMetrics(from.getText());
		TextMetrics metricsB = new TextMetrics(to.getText());
		double width0 = from.getRegion().width();
		double width1 = to.getRegion().width();
		double spaceRatio = TextMetrics.ratioOf(TextCorrection.WidthType.space);
		double ideal = TextMetrics.ratioOf(TextCorrection.WidthType.normal);
		double ratioA = metricsA.getRatio();
		double ratioB = metricsB.getRatio();
		// Each box width is scaled by ideal/ratio to estimate a normal-width measure for its text;
		// minimum uses the space ratio the same way.
		double normalWidth0 = width0 * ideal / metricsA.getRatio();
		double normalWidth1 = width1 * ideal / metricsB.getRatio();
		double minimum = Math.min(width0 * spaceRatio / ratioA, width1 * spaceRatio / ratioB);
		double smaller = Math.min(normalWidth0, normalWidth1);
		// The thresholds are: distance up to minimum is adjacent, up to smaller is spaced, up to
		// larger is near, and anything beyond keeps the earlier relation. Example: smaller 20
		// gives larger 60, so a gap of 45 is near.
		double larger = smaller * 3;

		// Polygon distance is 0 when the boxes touch or overlap, which counts as adjacent whenever
		// minimum is not negative.
		double distance = polygonA.distance(polygonB);
		// On the tiny-mark path relation stays far_off, and the classification goes only into
		// ignoreAngleRelation.
		if (needIgnoreDifferentDirectionElement) {
			TextCorrection.SiteRelation ignoreRelation = TextCorrection.SiteRelation.far_off;
			if (distance <= minimum) {
				ignoreRelation = TextCorrection.SiteRelation.adjacent;
			} else if (distance > minimum && distance <= smaller) {
				ignoreRelation = TextCorrection.SiteRelation.spaced;
			} else if (distance > smaller && distance <= larger) {
				ignoreRelation = TextCorrection.SiteRelation.near;
			}
			siteInformation.setIgnoreAngleRelation(ignoreRelation);
			siteInformation.setDistance(distance);
			return siteInformation;
		} else if (!(diff > 5 || diffBottom > 5)) {
			siteInformation.relation = TextCorrection.SiteRelation.far;
			if (distance <= minimum) {
				siteInformation.relation = TextCorrection.SiteRelation.adjacent;
			} else if (distance > minimum && distance <= smaller) {
				siteInformation.relation = TextCorrection.SiteRelation.spaced;
			} else if (distance > smaller && distance <= larger) {
				siteInformation.relation = TextCorrection.SiteRelation.near;
			}
			siteInformation.setDistance(distance);
			return siteInformation;
		}

		// This is the remaining case: at least one difference is over 5 and at least one is within
		// 10. Only adjacent and spaced count here. relation gets the value only when the heights
		// are similar, while ignoreHeightRelation always gets it.
		TextCorrection.SiteRelation heightIgnoreRelation = TextCorrection.SiteRelation.far_off;
		TextCorrection.SiteRelation ignoreRelation = TextCorrection.SiteRelation.far_off;
		if (distance <= minimum) {
			ignoreRelation = TextCorrection.SiteRelation.adjacent;
		} else if (distance > minimum && distance <= smaller) {
			ignoreRelation = TextCorrection.SiteRelation.spaced;
		}
		siteInformation.setRelation(isSimilarHeight ? ignoreRelation : heightIgnoreRelation);
		siteInformation.setIgnoreHeightRelation(ignoreRelation);
		siteInformation.setDistance(distance);
		return siteInformation;
	}

	/**
	 * 두 문자열의 높이가 글자 구성에 비추어 유사한지 확인한다.
	 */
	private static boolean hasSimilarHeight(TextCorrection.Word textA, TextCorrection.Word textB) {
		/** 문자열 높이가 유사한지 확인 */
		TextCorrection.HeightInformation heightInfo0 = new TextCorrection.HeightInformation(textA.getText());
		TextCorrection.HeightInformation heightInfo1 = new TextCorrection.HeightInformation(textB.getText());
		// Exactly equal heights return true even when the text classes differ.
		double height0 = textA.getRegion().height();
		double height1 = textB.getRegion().height();

		/** 실제 높이가 정확하게 일치하는 경우.. */
		if (height0 == height1) return true;

		/** 글자 구성요소에 따라서 높이 유사성을 판단한다. */
		boolean isSimilarHeight = false;
		double ratio0 = heightInfo0.getRatio();
		double ratio1 = heightInfo1.getRatio();
		// The taller box is scaled by the ratio of the expected heights and compared with the
		// shorter one within 5%. Example: a hangul box of 50 (ratio 1.0) and a digit box of 40
		// (0.8) give 50*0.8/1.0 = 40 and a difference of 0, so they are similar; a height of 37
		// misses the tolerance of 2.
		if (height0 > height1) {
			double inferredHeight = height0 * ratio1 / ratio0;
			double diffInferred = Math.abs(inferredHeight - height1);
			double tolerance = inferredHeight * 0.05;
			if (diffInferred <= tolerance) isSimilarHeight = true;
		} else {
			double inferredHeight = height1 * ratio0 / ratio1;
			double diffInferred = Math.abs(inferredHeight - height0);
			double tolerance = inferredHeight * 0.05;
			if (diffInferred <= tolerance) isSimilarHeight = true;
		}
		return isSimilarHeight;
	}

	/**
	 * 위아래로 포함되는 형태인지 평행선에 투영하여 조사한다.
	 */
	private static boolean isVerticallyNested(WordLine upper, WordLine lower, double angle) {
		double upperFrom = upper.region.getLeftIntercept(angle);
		double lowerFrom = lower.region.getLeftIntercept(angle);
		// Each line becomes a span [intercept, intercept + height] on one axis. Example:
		// horizontal top edges at y 100 and 110 with heights 40 and 20 give [100,140] and
		// [110,130], which nest.
		double upperTo = upperFrom + upper.region.height();
		double lowerTo = lowerFrom + lower.region.height();

		/** 두 라인을 세로축 위의 선분으로 투영해서 포함 관계를 조사한다. */
		GeometryFactory factory = new GeometryFactory();
		LineString text0Projection = new LineString(
				new CoordinateArraySequence(new Coordinate[]{
						new Coordinate(0, upperFrom), new Coordinate(0, upperTo)}), factory);
		LineString text1Projection = new LineString(
				new CoordinateArraySequence(new Coordinate[]{
						new Coordinate(0, lowerFrom), new Coordinate(0, lowerTo)}), factory);
		IntersectionMatrix intersectSet = text0Projection.relate(text1Projection);
		// Only full containment counts, and equal spans count as containment. Partly overlapping
		// or disjoint spans return false.
		return intersectSet.isContains() || intersectSet.isWithin();
	}

	/**
	 * 각 문자열을 라인에 따라서 정렬한다.<br>
	 * 그리고 라인 안에서도 문자열들을 순서대로 정렬한다.<br>
	 * 최종 결과는 정렬된 라인 순으로 이어 붙인 문자열 목록이다.<br>
	 *
	 * @param textWords 정렬할 문자열 목록
	 * @param baseDirection 기준 방향
	 */
	public static ArrayList<TextCorrection.Word> sortSyllables(ArrayList<TextCorrection.Word> textWords, TextCorrection.TextDirection baseDirection) {
		// Null, empty and single-word input comes back as the same list. Otherwise a new list is
		// built, and the input list is only read.
		if (textWords == null || textWords.isEmpty() || textWords.size() == 1) return textWords;

		ArrayList<WordLine> artificialList = new ArrayList<WordLine>();

		/** 세로 위치 비교 변수 */
		ArrayList<TextCorrection.Word> namesVertical = textWords;

		/** 언어 인식이 다를 경우 행을 판단하기 어려운 경우가 생기기 때문에 행이 이질적인 각각을 체크하게 만들고 같은 행으로 분류되는 것끼리 합친다. */
		for (int i = 0; i < namesVertical.size(); ++i) {
			/** 위치 판별 대상 */
			TextCorrection.Word word = namesVertical.get(i);
			WordLine targetLine = null;
			Map<WordLine, Integer> candidate = new HashMap<WordLine, Integer>();

			// Lines and their words are scanned from the newest backward. The first adjacent word
			// of similar height ends both loops.
			for (int j = artificialList.size() - 1; j >= 0 && targetLine == null; --j) {
				WordLine refLine = artificialList.get(j);
				for (int k = refLine.words.size() - 1; k >= 0 && targetLine == null; --k) {
					/** 연관관계에서 대상이 될 수 있는 문자열 */
					TextCorrection.Word refWord = refLine.words.get(k);

					TextCorrection.SiteInformation info = getSiteRelation(word, refWord, baseDirection);
					// Only relation is read here, so pairs judged on the tiny-mark path count as
					// far_off.
					switch (info.relation) {
						case adjacent: {
							/** 인접한 경우 */
							if (info.isSequentialHeight()) {
								DebugUtil.v(tag, MessageFormat.format("라인 적중 [{0},{1}] >> [({2},{3}),{4}]", i, word.getText(), k, refWord.getText(), refLine.describe()));
								targetLine = refLine;
							} else {
								/** 인접한 경우임, 높이 서로 다름 */
								DebugUtil.v(tag, MessageFormat.format("인접 거리 [{0},{1}] >> [({2},{3}),{4}], 불연속]", i, word.getText(), k, refWord.getText(), refLine.describe()));
							}
							break;
						}
						case spaced: {
							/** 높이 비슷한 경우 체크 */
							if (hasSimilarHeight(refWord, word)) {
								/** spaced 는 4점 부여 */
								int score = candidate.containsKey(refLine) ? candidate.get(refLine) : 0;
								// Scores add up per line over all its words: each spaced neighbour
								// adds 4 and each near neighbour adds 2.
								candidate.put(refLine, score + 4);
								DebugUtil.v(tag, MessageFormat.format("공백 거리 후보 라인[score:{0}] [{1},{2}] >> [({3},{4}),{5}]", score + 4, i, word.getText(), k, refWord.getText(), refLine.describe()));
							} else {
								/** 높이가 같지 않게 나오는 영역 체크 */
								DebugUtil.v(tag, MessageFormat.format("공백 거리 [{0},{1}] >> [({2},{3}),{4}], 비연속", i, word.getText(), k, refWord.getText(), refLine.describe()));
							}
							break;
						}
						case near: {
							/** 높이 비슷한 경우 체크 */
							if (hasSimilarHeight(refWord, word)) {
								/** near 는 2점 부여 */
								int score = candidate.containsKey(refLine) ? candidate.get(refLine) : 0;
								candidate.put(refLine, score + 2);
								DebugUtil.v(tag, MessageFormat.format("근접 거리 후보 라인[score:{0}] [{1},{2}] >> [({3},{4}),{5}]", score + 4, i, word.getText(), k, refWord.getText(), refLine.describe()));
							} else {
								/** 높이가 같지 않게 나오는 영역 체크 */
								DebugUtil.v(tag, MessageFormat.format("근접 거리 [{0},{1}] >> [({2},{3}),{4}], 비연속", i, word.getText(), k, refWord.getText(), refLine.describe()));
							}
							break;
						}
						case far:
						case far_off:
						default: {
							/** 인접한 경우가 아닌 경우 */
							break;
						}
					}
				}
			}

			if (targetLine != null) {
				DebugUtil.v(tag, MessageFormat.format("적중 라인에 추가 [{0}] + ({1},{2})", targetLine.describe(), i, word.getText()));
				targetLine.addWord(word, baseDirection);
			} else if (!candidate.isEmpty()) {
				/** 인접한 영역이 존재하는 경우이나 하나의 적중 라인이 있는 경우는 아니다. 따라서, 포인트 수가 가장 높은 라인을 선택해서 넣는다. */
				Map.Entry<WordLine, Integer> highest = candidate.entrySet().iterator().next();
				WordLine bestRef = highest.getKey();
				int bestRefScore = highest.getValue();
				for (Map.Entry<WordLine, Integer> entry : candidate.entrySet()) {
					if (entry.getValue() > bestRefScore) {
						bestRef = entry.getKey();
						bestRefScore = entry.getValue();
					}
				}

				DebugUtil.v(tag, MessageFormat.format("후보 라인에 추가 [{0}] + ({1},{2})", bestRef.describe(), i, word.getText()));
				bestRef.addWord(word, baseDirection);
			} else if (artificialList.isEmpty()) {
				/** 임의 행 라인이 존재하지 않는 경우 이 단어가 가장 먼저 등록된다. */
				DebugUtil.v(tag, MessageFormat.format("새 라인 추가 [({0},{1})]", i, word.getText()));
				artificialList.add(new WordLine(word, baseDirection));
			} else {
				/** 임의 라인이 존재한다. 어디에 들어갈지 판단해야 한다. - 기본 방향으로 정렬한 영역의 기준선 절편을 비교한다. */
				TextCorrection$Region rotatedRegion = word.getRegion().toDirectionalRegion(baseDirection);
				// The new line goes before the first existing line it compares ahead of; on a tie
				// the taller one goes first. If no such line exists, it is appended.
				boolean isInsert = false;
				for (int j = 0; j < artificialList.size() && !isInsert; ++j) {
					WordLine line = artificialList.get(j);
					switch (rotatedRegion.compareLeftEdge(line.region, baseDirection.angle)) {
						case -1: {
							/** 앞에 위치하는 경우 */
							artificialList.add(j, new WordLine(word, baseDirection));
							isInsert = true;
							break;
						}
						case 0: {
							/** 기준선이 일치한다면 높이가 큰 것을 앞에 둔다. */
							if (word.getRegion().height() > line.region.height()) {
								artificialList.add(j, new WordLine(word, baseDirection));
							} else {
								artificialList.add(j + 1, new WordLine(word, baseDirection));
							}
							isInsert = true;
							break;
						}
						case 1:
						default: {
							/** 뒤에 위치하는 경우 */
							break;
						}
					}
				}
				if (!isInsert) {
					artificialList.add(new WordLine(word, baseDirection));
				}
			}
		}

		/** 디버깅을 위한 출력 */
		if (DebugUtil.isDebuggable()) {
			StringBuilder rearrangements = new StringBuilder("보정된 텍스트 라인 : {\n");
			for (int row = 0; row < artificialList.size(); ++row) {
				WordLine line = artificialList.get(row);
				for (int col = 0; col < line.words.size(); ++col) {
					TextCorrection.Word word = line.words.get(col);
					rearrangements.append(word.getText());
				}
				rearrangements.append("\n");
			}
			rearrangements.append("}");
			DebugUtil.v(tag, rearrangements.toString());
		}

		/** 각 라인 내부적으로 정렬을 수행한다. */
		RegionPairComparator rpc = new RegionPairComparator(baseDirection);
		for (int row = 0; row < artificialList.size(); ++row) {
			WordLine sourceLine = artificialList.get(row);
			List<Pair<TextCorrection$Region, TextCorrection.Word>> orderedRegion = new ArrayList<Pair<TextCorrection$Region, TextCorrection.Word>>();
			for (TextCorrection.Word word : sourceLine.words) {
				TextCorrection$Region region = word.getRegion();
				TextCorrection$Region rotatedRegion = region.toDirectionalRegion(baseDirection);
				orderedRegion.add(new Pair<TextCorrection$Region, TextCorrection.Word>(rotatedRegion, word));
			}
			Collections.sort(orderedRegion, rpc);
			sourceLine.words.clear();
			for (int col = 0; col < orderedRegion.size(); ++col) {
				sourceLine.words.add(orderedRegion.get(col).second);
			}
		}

		/** 위아래로 포함되는 라인들은 윗변 기준으로 앞서는 라인이 먼저 오도록 자리를 바꾼다. */
		for (int row = 0; row < artificialList.size(); ++row) {
			WordLine upper = artificialList.get(row);
			// A later line whose projection nests with the line now at row and whose top edge comes
			// earlier is swapped forward.
			int topMost = row;
			for (int col = row + 1; col < artificialList.size(); ++col) {
				WordLine lower = artificialList.get(col);
				/** 위치 정렬 실행 */
				if (isVerticallyNested(upper, lower, baseDirection.angle)) {
					if (lower.region.compareTopEdge(upper.region, baseDirection.angle) < 0) {
						artificialList.set(topMost, lower);
						artificialList.set(col, upper);
						upper = lower;
					}
				}
			}
		}

		/** 전체적으로 아직 하나의 라인으로 묶이지 못하지만, 인접한 충분한 이유를 가진 라인들을 묶는다. */
		for (int row = 1; row < artificialList.size(); ++row) {
			WordLine top = artificialList.get(row - 1);
			WordLine bottom = artificialList.get(row);
			// Only neighbouring lines whose projections nest are candidates for joining.
			if (!isVerticallyNested(top, bottom, baseDirection.angle)) continue;

			/** 오른쪽에 접합이 되는지 왼쪽으로 접합이 되는지 확인한다. - 라인 끝 문자열을 비교한다. */
			TextCorrection.Word topFirst = top.words.get(0);
			TextCorrection.Word topLast = top.words.get(top.words.size() - 1);
			TextCorrection.Word bottomFirst = bottom.words.get(0);
			TextCorrection.Word bottomLast = bottom.words.get(bottom.words.size() - 1);

			/** top 라인의 마지막 문자열과 bottom 라인의 첫 문자열, bottom 라인의 마지막 문자열과 top 라인의 첫 문자열의 관계를 조사한다. */
			TextCorrection.SiteInformation topToBottomJoinInfo = getSiteRelation(topLast, bottomFirst, baseDirection);
			TextCorrection.SiteInformation bottomToTopJoinInfo = getSiteRelation(bottomLast, topFirst, baseDirection);
			// A join needs adjacency, which in turn needs both angle differences within 5 degrees
			// and similar heights.
			if (topToBottomJoinInfo.relation == TextCorrection.SiteRelation.adjacent
						|| bottomToTopJoinInfo.relation == TextCorrection.SiteRelation.adjacent) {
				/** top 을 bottom 에 붙여야 하는지 bottom 을 top 에 붙여야 하는지 판단한다. */
				if (topToBottomJoinInfo.relation == TextCorrection.SiteRelation.adjacent) {
					top.merge(bottom, baseDirection);
					artificialList.set(row, top);
					artificialList.remove(row - 1);
				} else {
					bottom.merge(top, baseDirection);
					artificialList.set(row, bottom);
					artificialList.remove(row - 1);
				}
				/** row 의 변화가 있는 경우 오류를 범할 수 있기 때문에 다시 돌려준다. */
				--row;
				// With the decrement above, the loop increment returns to the same row, so the
				// joined line now at row-1 is compared with the one after it.
				continue;
			}
		}

		/**
		 * 정렬된 영역을 가지고 문자열을 조립한다.
		 */
		ArrayList<TextCorrection.Word> arrangedWords = new ArrayList<TextCorrection.Word>();
		StringBuilder arrangedText = new StringBuilder("수직 영역 포함 라인 연결후 :\n");
		for (int row = 0; row < artificialList.size(); ++row) {
			// Output order is the lines in list order, with words in their sorted order inside
			// each line.
			arrangedWords.addAll(artificialList.get(row).words);

			arrangedText.append(artificialList.get(row).describe());
			arrangedText.append("\n");
		}
		DebugUtil.v(tag, arrangedText.toString());
		return arrangedWords;
	}

	/**
	 * How two words sit along the text direction, from closest to farthest: adjacent (no more than a
	 * space apart), spaced (up to one normal character), near (up to three), far (on the line but
	 * farther), far_off (off the line).
	 */
	public enum SiteRelation {
	  adjacent, spaced, near, far, far_off
	}

	/**
	 * include: one box lies inside the other; intersect: the boxes overlap in part.
	 */
	public enum CrossAreaRelation {
	  include, intersect
	}

	/**
	 * The first box's area against the second (the target) box's area.
	 */
	public enum CrossingRatioRelation {
	  same, biggerThanTarget, smallerThanTarget
	}

	/**
	 * Where a short glyph sits within the line height.
	 */
	public enum HeightPosition {
	  normal, upper, middle, lower
	}

	/**
	 * Expected glyph heights from tallest to smallest. HeightInformation indexes its ratios by
	 * ordinal, so this order must match them.
	 */
	public enum HeightType {
	  tall, normal, medium, small, tiny, extra_tiny
	}

	/**
	 * Expected glyph widths from widest to narrowest. TextMetrics indexes its ratios by ordinal, so
	 * this order must match them.
	 */
	public enum WidthType {
	  full, wide, normal, narrow, space
	}

	/**
	 * The result of comparing two words. relation is always set, ignoreAngleRelation only on the
	 * tiny-mark path and ignoreHeightRelation only on the final path. distance stays null when the
	 * pair is dropped early for its angle.
	 */
	public static class SiteInformation {
	  TextCorrection.SiteRelation relation;
	  TextCorrection.SiteRelation ignoreAngleRelation = null;
	  TextCorrection.SiteRelation ignoreHeightRelation = null;
	  /**
	   * Holds the result of the similar-height check.
	   */
	  boolean sequentialHeight;
	  Double distance = null;
	  SiteInformation(TextCorrection.SiteRelation relation, boolean sequential) {
	    this.relation = relation;
	    this.sequentialHeight = sequential;
	  }
	  void setRelation(TextCorrection.SiteRelation relation) { this.relation = relation; }
	  void setIgnoreAngleRelation(TextCorrection.SiteRelation relation) { this.ignoreAngleRelation = relation; }
	  void setIgnoreHeightRelation(TextCorrection.SiteRelation relation) { this.ignoreHeightRelation = relation; }
	  void setDistance(Double distance) { this.distance = distance; }
	  public TextCorrection.SiteRelation getRelation() { return relation; }
	  public TextCorrection.SiteRelation getIgnoreAngle() { return ignoreAngleRelation; }
	  public TextCorrection.SiteRelation getIgnoreHeight() { return ignoreHeightRelation; }
	  public boolean isSequentialHeight() { return sequentialHeight; }
	  public Double getDistance() { return distance; }
	}

	/**
	 * How two word boxes overlap. ratio is the covered part's share of the first box, targetRatio its
	 * share of the second (target) box.
	 */
	public static class CrossAreaInformation {
	  TextCorrection.CrossAreaRelation relation;
	  TextCorrection.CrossingRatioRelation ratioRelation;
	  double ratio;
	  double targetRatio;
	  /**
	   * Two equal boxes: each includes the other whole.
	   */
	  CrossAreaInformation() {
	    this(TextCorrection.CrossAreaRelation.include, TextCorrection.CrossingRatioRelation.same, 1, 1);
	  }
	  CrossAreaInformation(TextCorrection.CrossAreaRelation relation,
	                                      TextCorrection.CrossingRatioRelation ratioRelation, double ratio, double targetRatio) {
	    this.relation = relation;
	    this.ratioRelation = ratioRelation;
	    this.ratio = ratio;
	    this.targetRatio = targetRatio;
	  }
	}

	public static class TextDirection implements Parcelable {
	  /**
	   * alpha is null for a vertical direction. angle is in degrees within [0, 360) when built by
	   * computeDirection.
	   */
	  public Double alpha;
	  public double angle;
	  TextDirection(Double alpha, double angle) {
	    this.alpha = alpha;
	    this.angle = angle;
	  }
	  public static final Parcelable.Creator<TextCorrection.TextDirection> CREATOR = new TextDirectionCreator();
	  public TextDirection(Parcel in) {
	    // A presence byte comes before alpha, and the read order must match writeToParcel.
	    if (in.readByte() == 0) alpha = null;
	    else alpha = in.readDouble();
	    angle = in.readDouble();
	  }
	  @Override
	  public void writeToParcel(Parcel dest, int flags) {
	    if (alpha == null) dest.writeByte((byte) 0);
	    else {
	      dest.writeByte((byte) 1);
	      dest.writeDouble(alpha);
	    }
	    dest.writeDouble(angle);
	  }
	  @Override
	  public int describeContents() { return 0; }
	}

	public static class Word implements Parcelable {
	  private TextCorrection$Region region = null, altRegion = null;
	  public Word(Parcel in) {
	    text = in.readString();
	    // If reading the ints fails, the exception is dropped and all eight values stay 0, so every
	    // corner lands on the origin.
	    int[] array = new int[8];
	    try {
	      in.readIntArray(array);
	    } catch (Exception ex) {}
	    // The ints follow the Region constructor order: top-left, top-right, bottom-left,
	    // bottom-right, each as x then y.
	    region = new TextCorrection$Region(array[0], array[1], array[2],
	                                       array[3], array[4], array[5], array[6], array[7]);
	    polygon = toPolygon(region);
	  }
	  /**
	   * A recognised word and its four corners, in the Region constructor order.
	   */
	  public Word(String text, int topLeftX, int topLeftY, int topRightX, int topRightY,
	                             int bottomLeftX, int bottomLeftY, int bottomRightX, int bottomRightY) {
	    this.text = text;
	    region = new TextCorrection$Region(topLeftX, topLeftY, topRightX, topRightY,
	                                       bottomLeftX, bottomLeftY, bottomRightX, bottomRightY);
	    polygon = toPolygon(region);
	  }
	  /**
	   * This is always true for words built from a parcel, because that constructor sets region.
	   */
	  public boolean isValidRegion() { return region != null; }
	  private static Polygon toPolygon(TextCorrection$Region region) {
	    GeometryFactory factory = new GeometryFactory();
	    // The ring goes TL, TR, BR, BL so its edges do not cross, and it repeats TL because the ring
	    // has to be closed.
	    LinearRing linearRing = new LinearRing(
	        new CoordinateArraySequence(new Coordinate[] {
	            region.topLeft, region.topRight, region.bottomRight, region.bottomLeft, region.topLeft }), factory);
	    return new Polygon(linearRing, null, factory);
	  }
	  private Polygon polygon;
	  Polygon getPolygon() { return polygon; }
	  private String text;
	  public final String getText() { return text; }
	  public void setText(String text) { this.text = text; }
	  public final TextCorrection$Region getRegion() { return region; }
	  public static final Parcelable.Creator<TextCorrection.Word> CREATOR = new WordCreator();
	  @Override
	  public void writeToParcel(Parcel dest, int flags) {
	    dest.writeString(text);
	    try {
	      // Casting to int drops the fraction toward zero, so 12.7 becomes 12.
	      dest.writeIntArray(new int[] {
	          (int) region.topLeft.x, (int) region.topLeft.y,
	          (int) region.topRight.x, (int) region.topRight.y,
	          (int) region.bottomLeft.x, (int) region.bottomLeft.y,
	          (int) region.bottomRight.x, (int) region.bottomRight.y
	      });
	    } catch (Exception ex) {
	      // Any failure, such as a null region, still writes eight ints so the reader stays aligned.
	      dest.writeIntArray(new int[] {
	          0, 0, 0, 0, 0, 0, 0, 0
	      });
	    }
	  }
	  @Override
	  public int describeContents() { return 0; }
	}

	/** 높이와 관계된 정보 클래스 */
	public static class HeightInformation {
	  TextCorrection.HeightType type;
	  TextCorrection.HeightPosition position;
	  private void setTypeAndPosition(TextCorrection.HeightType type, TextCorrection.HeightPosition position) {
	    this.type = type;
	    this.position = position;
	  }
	  /**
	   * The array is indexed by HeightType ordinal, so its entries must follow that enum's declaration
	   * order. An ordinal past the sixth entry throws.
	   */
	  private static final double[] heightRatios = new double[] { 1.2, 1.0, 0.8, 0.55, 0.35, 0.15 };
	  double getRatio() { return heightRatios[type.ordinal()]; }
	  HeightInformation(String text) {
	    // Each test needs the first match to equal the whole text, so mixed text fails every class.
	    // Example: "ab1" matches only "a" under xHeightPattern. The first class that fits wins, so the
	    // order of the tests matters.
	    Matcher matcher = bracketPattern.matcher(text);
	    if (matcher.find() && matcher.group().equals(text)) {
	      setTypeAndPosition(TextCorrection.HeightType.tall, TextCorrection.HeightPosition.normal);
	      return;
	    }

	    matcher = TextCorrection.getHangulPattern().matcher(text);
	    if (matcher.find() && matcher.group().equals(text)) {
	      PhonemeParser parser = new PhonemeParser(text);
	      // Only the first syllable is examined. A two-element phoneme list takes its vowel from index
	      // 1, and any other length counts as tall.
	      List<Integer> syllable = parser.getPhonemes().get(0);
	      if (syllable.size() == 2) {
	        char vowel = (char) (int) syllable.get(1);
	        position = TextCorrection.HeightPosition.normal;
	        switch (vowel) {
	          case 0x1169 : case 0x116D : case 0x116E : case 0x1172 : case 0x1173 /* ㅗ ㅛ ㅜ ㅠ ㅡ */: {
	            type = TextCorrection.HeightType.tall;
	            break;
	          }
	          default: {
	            type = TextCorrection.HeightType.normal;
	            break;
	          }
	        }
	      } else {
	        type = TextCorrection.HeightType.tall;
	        position = TextCorrection.HeightPosition.normal;
	      }
	      return;
	    }

	    matcher = upperCasePattern.matcher(text);
	    if (matcher.find() && matcher.group().equals(text)) {
	      setTypeAndPosition(TextCorrection.HeightType.normal, TextCorrection.HeightPosition.normal);
	      return;
	    }

	    matcher = TextCorrection.digitPattern.matcher(text);
	    if (matcher.find() && matcher.group().equals(text)) {
	      setTypeAndPosition(TextCorrection.HeightType.medium, TextCorrection.HeightPosition.normal);
	      return;
	    }

	    matcher = colonPattern.matcher(text);
	    if (matcher.find() && matcher.group().equals(text)) {
	      setTypeAndPosition(TextCorrection.HeightType.small, TextCorrection.HeightPosition.middle);
	      return;
	    }

	    matcher = xHeightPattern.matcher(text);
	    if (matcher.find() && matcher.group().equals(text)) {
	      setTypeAndPosition(TextCorrection.HeightType.small, TextCorrection.HeightPosition.lower);
	      return;
	    }

	    matcher = caretPattern.matcher(text);
	    if (matcher.find() && matcher.group().equals(text)) {
	      setTypeAndPosition(TextCorrection.HeightType.tiny, TextCorrection.HeightPosition.upper);
	      return;
	    }

	    matcher = operatorPattern.matcher(text);
	    if (matcher.find() && matcher.group().equals(text)) {
	      setTypeAndPosition(TextCorrection.HeightType.tiny, TextCorrection.HeightPosition.middle);
	      return;
	    }

	    matcher = quotePattern.matcher(text);
	    if (matcher.find() && matcher.group().equals(text)) {
	      setTypeAndPosition(TextCorrection.HeightType.extra_tiny, TextCorrection.HeightPosition.upper);
	      return;
	    }

	    matcher = dashPattern.matcher(text);
	    if (matcher.find() && matcher.group().equals(text)) {
	      setTypeAndPosition(TextCorrection.HeightType.extra_tiny, TextCorrection.HeightPosition.middle);
	      return;
	    }

	    matcher = punctuationPattern.matcher(text);
	    if (matcher.find() && matcher.group().equals(text)) {
	      setTypeAndPosition(TextCorrection.HeightType.extra_tiny, TextCorrection.HeightPosition.lower);
	      return;
	    }

	    // Empty text and mixed characters fall through to normal height at the normal position.
	    setTypeAndPosition(TextCorrection.HeightType.normal, TextCorrection.HeightPosition.normal);
	  }
	  private static Pattern bracketPattern = Pattern.compile("[|(){}\\[\\]]+");
	  private static Pattern upperCasePattern = Pattern.compile("[A-Z]+");
	  private static Pattern colonPattern = Pattern.compile("[:;]+");
	  private static Pattern xHeightPattern = Pattern.compile("[acemnorsuvwxz]+");
	  private static Pattern caretPattern = Pattern.compile("\\^+");
	  private static Pattern operatorPattern = Pattern.compile("[*=+]+");
	  private static Pattern quotePattern = Pattern.compile("[\"'`]+");
	  private static Pattern dashPattern = Pattern.compile("\\-+");
	  private static Pattern punctuationPattern = Pattern.compile("[,._]+");
	}
}
