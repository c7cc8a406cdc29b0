package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

/**
 * This class maintains the current position of report page, keeps variables for
 * things that floating and consumes space
 * 
 */

public class SpaceManager {
	/**
	 * Column-major table of left floats: row 0 is top y, row 1 is bottom y (exclusive), row 2 is
	 * the right edge x; only the first floatCount columns hold data.
	 */
	private int[][] floatInfo;
	/**
	 * Same layout as floatInfo for right-side items, but row 2 is their left edge x, which caps
	 * the available end of a line.
	 */
	private int[][] absInfo;
	private static final int CAPACITY_STEP = 20;
	private static final int INFO_ROWS = 3;

	private int availableX; // the x of available space for flow layout
	private int availableEnd; // the end positions available space for flow
	// layout
	private int availableWidth;
	private int containerWidth;
	private int containerHeight;
	private int startX;
	private int startY;
	private int floatCount;
	private int absCount;
	private boolean hasLeftFloat;
	private boolean hasRightFloat;
	private int leftIndex;
	private int rightIndex;
	private int leftBoundary;
	private int rightBoundary;
	private int lastRightMaxY;
	/**
	 * Reused result of the space queries, holding x, y and width; callers get this same array back
	 * each time, so a later call overwrites what an earlier caller holds.
	 */
	private int[] availableResult = new int[3];

	// Variables for report class
	private int flowPosition = 0; // the y position for manager
	private int maxX = 0;
	private int absX = 0;
	private int absY = 0;

	/**
	 * Constructor
	 */
	public SpaceManager() {
	}

	public SpaceManager(int startX, int startY, int containerWidth,
			int containerHeight) {
		this.startX = startX;
		this.startY = startY;
		this.containerWidth = containerWidth;
		this.containerHeight = containerHeight;
	}

	public void init(int startX, int startY, int containerWidth,
			int containerHeight) {
		// Tables are only allocated here, so setFloatInfo or any lookup before init fails with a
		// NullPointerException.
		floatInfo = new int[INFO_ROWS][CAPACITY_STEP];
		absInfo = new int[INFO_ROWS][CAPACITY_STEP];
		flowPosition = 0;
		this.startX = startX;
		this.startY = startY;
		this.containerWidth = containerWidth;
		this.containerHeight = containerHeight;
		resetCounts();

		maxX = 0;
		absX = 0;
		absY = 0;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 5300057, new Object[] {
					new Integer(containerWidth), new Integer(containerHeight) });
		}
	}

	private void resetCounts() {
		floatCount = 0;
		absCount = 0;
	}

	public int getFlowPosition() {
		return flowPosition;
	}

	/**
	 * Move flow position by the given delta
	 */
	public void setFlowPosition(int delta) {
		flowPosition += delta;
	}

	/**
	 * Current position of flow layout
	 */
	public void setY(int y) {
		flowPosition = y;
	}

	public int getContainerWidth() {
		return containerWidth;
	}

	public int getContainerHeight() {
		return containerHeight;
	}

	public int getX() {
		return startX;
	}

	public int getY() {
		return startY;
	}

	/**
	 * Calculate the left most x position of current space
	 */
	public int getLMaxX(int y) {
		// A left float covers y when top <= y < bottom; the widest right edge among those wins,
		// and 0 means no left float covers y.
		int maxLeft = 0;
		int leftFound = -1;

		for (int idx = floatCount - 1; idx >= 0; idx--) {
			if (floatInfo[0][idx] <= y && floatInfo[1][idx] > y
					&& floatInfo[2][idx] > maxLeft) {
				maxLeft = floatInfo[2][idx];
				leftFound = idx;
			}
		}
		return maxLeft;
	}

	/**
	 * Calculate the available width of one space line
	 * 
	 * @param y -
	 *            new flow y position
	 * @param offsetX -
	 *            offset X for current space
	 * @param offsetW -
	 *            offset width for current space
	 */
	public int[] calAvailableWidth(int y, int offsetX, int offsetW) {
		// Also sets hasLeftFloat, hasRightFloat, leftIndex, rightIndex and the boundaries, which
		// the getNextAvailableY loops then walk; call it before those.
		int maxLeft = 0;
		int leftFound = -1;

		hasLeftFloat = true;
		hasRightFloat = true;

		if (floatCount > 0) {// find left metrix
			for (int idx = floatCount - 1; idx >= 0; idx--) {
				if (floatInfo[0][idx] <= y && floatInfo[1][idx] > y
						&& floatInfo[2][idx] > maxLeft) {
					maxLeft = floatInfo[2][idx];
					leftFound = idx;
				}
			}

			if (leftFound == -1) {
				availableX = 0;
				hasLeftFloat = false;
			} else {
				availableX = floatInfo[2][leftFound];
				leftBoundary = y;
			}

			// with offset adjustment
			if (offsetX > availableX) {
				availableX = offsetX;
			}

			// Set index for left find boundary
			leftIndex = leftFound;
		} else {
			// no one
			availableX = offsetX;
			hasLeftFloat = false;
		}

		int rightFound = -1;
		// Start from the container width so only right items that come in further than it can
		// narrow the line.
		int limit = containerWidth;

		if (absCount > 0) {// find right metrix
			for (int idx = absCount - 1; idx >= 0; idx--) {
				if (absInfo[0][idx] <= y && absInfo[1][idx] > y
						&& absInfo[2][idx] < limit) {
					limit = absInfo[2][idx];
					rightFound = idx;
				}
			}

			if (rightFound == -1) {
				availableEnd = containerWidth;
				hasRightFloat = false;
			} else {
				availableEnd = absInfo[2][rightFound];
				rightBoundary = y;
			}

			// with offset adjustment
			if (containerWidth - offsetW < availableEnd) {
				availableEnd = containerWidth - offsetW;
			}

			// Set index for right find boundary
			rightIndex = rightFound;
		} else {
			// no one
			availableEnd = containerWidth - offsetW;
			hasRightFloat = false;
		}

		// set available x and width
		availableWidth = availableEnd - availableX;
		availableResult[0] = availableX;
		availableResult[1] = y;
		availableResult[2] = availableWidth;
		return availableResult;
	}

	/**
	 * Calculate next available space under the container
	 */
	public int[] getNextAvailableY() {
		// Must follow calAvailableWidth, since it reads that call's width, flags and indexes.
		int constraint = availableWidth;
		int nextY = 0;

		lastRightMaxY = constraint;
		// in case of no float applied, directly return the result
		if (lastRightMaxY == containerWidth) {
			return availableResult;
		}

		// Walks both tables from the last entry down, stepping y to the next bottom edge and
		// taking the lower one first when both sides are active, until the line widens.
		while (hasLeftFloat || hasRightFloat) {
			if (hasRightFloat) {
				// iterate on both left and right, order is important
				if (hasLeftFloat) {
					if (floatInfo[1][leftIndex] > absInfo[1][rightIndex]) {
						if (absInfo[1][rightIndex] > rightBoundary) {
							rightBoundary = absInfo[1][rightIndex];
							nextY = rightBoundary;
							if (rightIndex > 0) {
								rightIndex--; // continue
							} else {
								hasRightFloat = false;
							}
						} else {
							if (floatInfo[1][leftIndex] > leftBoundary) {
								leftBoundary = floatInfo[1][leftIndex];
								nextY = leftBoundary;
								if (leftIndex > 0) {
									leftIndex--; // continue
								} else {
									hasLeftFloat = false;
								}
							} else {
								if (leftIndex > 0) {
									leftIndex--; // continue
								} else {
									hasLeftFloat = false;
								}
								if (rightIndex > 0) {
									rightIndex--; // continue
								} else {
									hasRightFloat = false;
								}
								// Neither bottom edge lies below the current boundary, so both
								// indexes move on without computing a width.
								continue;
							}
						}
					} else {
						if (floatInfo[1][leftIndex] > leftBoundary) {
							leftBoundary = floatInfo[1][leftIndex];
							nextY = leftBoundary;
							if (leftIndex > 0) {
								leftIndex--; // continue
							} else {
								hasLeftFloat = false;
							}
						} else {
							if (absInfo[1][rightIndex] > rightBoundary) {
								rightBoundary = absInfo[1][rightIndex];
								nextY = rightBoundary;
								if (rightIndex > 0) {
									rightIndex--; // continue
								} else {
									hasRightFloat = false;
								}
							} else {
								if (leftIndex > 0) {
									leftIndex--; // continue
								} else {
									hasLeftFloat = false;
								}
								if (rightIndex > 0) {
									rightIndex--; // continue
								} else {
									hasRightFloat = false;
								}
								continue;
							}
						}
					}
				} else {
					if (absInfo[1][rightIndex] > rightBoundary) {
						rightBoundary = absInfo[1][rightIndex];
						nextY = rightBoundary;
						if (rightIndex > 0) {
							rightIndex--; // continue
						} else {
							hasRightFloat = false;
						}
					} else {
						if (rightIndex > 0) {
							rightIndex--; // continue
						} else {
							hasRightFloat = false;
						}
						continue;
					}

				}
			} else if (hasLeftFloat) {
				if (floatInfo[1][leftIndex] > leftBoundary) {
					leftBoundary = floatInfo[1][leftIndex];
					nextY = leftBoundary;
					if (leftIndex > 0) {
						leftIndex--; // continue
					} else {
						hasLeftFloat = false;
					}
				} else {
					if (leftIndex > 0) {
						leftIndex--; // continue
					} else {
						hasLeftFloat = false;
					}
					continue;
				}
			}

			// Once the next y reaches the container height, every slot of the result is -1 to
			// signal no room left.
			if (nextY >= containerHeight) {
				availableResult[0] = -1;
				availableResult[1] = -1;
				availableResult[2] = -1;
				return availableResult;
			}

			// calculate available width, should iterate on every y position
			calAvailableWidth(nextY, 0, 0);

			// if the calculated width is larger than last one, stop the
			// iteration, set result and return
			if (availableWidth > lastRightMaxY) {
				lastRightMaxY = availableWidth;
				availableResult[0] = availableX;
				availableResult[1] = nextY;
				availableResult[2] = availableWidth;
				return availableResult;

			}
		}

		return availableResult;
	}

	/**
	 * Calculate next proper available y position for a given required width
	 */
	public int[] getNextAvailableY(int maxWidth) {
		int constraint = availableWidth;
		int nextY = 0;

		lastRightMaxY = constraint;
		// in case of no float applied, directly return the result
		if (lastRightMaxY == containerWidth) {
			return availableResult;
		}

		while (hasLeftFloat || hasRightFloat) {
			if (hasRightFloat) {
				// iterate on both left and right, order is important
				if (hasLeftFloat) {
					if (floatInfo[1][leftIndex] > absInfo[1][rightIndex]) {
						if (absInfo[1][rightIndex] > rightBoundary) {
							rightBoundary = absInfo[1][rightIndex];
							nextY = rightBoundary;
							if (rightIndex > 0) {
								rightIndex--; // continue
							} else {
								hasRightFloat = false;
							}
						} else {
							if (floatInfo[1][leftIndex] > leftBoundary) {
								leftBoundary = floatInfo[1][leftIndex];
								nextY = leftBoundary;
								if (leftIndex > 0) {
									leftIndex--; // continue
								} else {
									hasLeftFloat = false;
								}
							} else {
								if (leftIndex > 0) {
									leftIndex--; // continue
								} else {
									hasLeftFloat = false;
								}
								if (rightIndex > 0) {
									rightIndex--; // continue
								} else {
									hasRightFloat = false;
								}
								continue;
							}
						}
					} else {
						if (floatInfo[1][leftIndex] > leftBoundary) {
							leftBoundary = floatInfo[1][leftIndex];
							nextY = leftBoundary;
							if (leftIndex > 0) {
								leftIndex--; // continue
							} else {
								hasLeftFloat = false;
							}
						} else {
							if (absInfo[1][rightIndex] > rightBoundary) {
								rightBoundary = absInfo[1][rightIndex];
								nextY = rightBoundary;
								if (rightIndex > 0) {
									rightIndex--; // continue
								} else {
									hasRightFloat = false;
								}
							} else {
								if (leftIndex > 0) {
									leftIndex--; // continue
								} else {
									hasLeftFloat = false;
								}
								if (rightIndex > 0) {
									rightIndex--; // continue
								} else {
									hasRightFloat = false;
								}
								continue;
							}
						}
					}
				} else {
					if (absInfo[1][rightIndex] > rightBoundary) {
						rightBoundary = absInfo[1][rightIndex];
						nextY = rightBoundary;
						if (rightIndex > 0) {
							rightIndex--; // continue
						} else {
							hasRightFloat = false;
						}
					} else {
						if (rightIndex > 0) {
							rightIndex--; // continue
						} else {
							hasRightFloat = false;
						}
						continue;
					}

				}
			} else if (hasLeftFloat) {
				if (floatInfo[1][leftIndex] > leftBoundary) {
					leftBoundary = floatInfo[1][leftIndex];
					nextY = leftBoundary;
					if (leftIndex > 0) {
						leftIndex--; // continue
					} else {
						hasLeftFloat = false;
					}
				} else {
					if (leftIndex > 0) {
						leftIndex--; // continue
					} else {
						hasLeftFloat = false;
					}
					continue;
				}
			}

			if (nextY >= containerHeight) {
				availableResult[0] = -1;
				availableResult[1] = -1;
				availableResult[2] = -1;
				return availableResult;
			}

			// calculate available width, should iterate on every y position
			calAvailableWidth(nextY, 0, 0);

			// if the calculated width is wide enough, stop the
			// iteration, set result and return
			if (availableWidth >= maxWidth) {
				availableResult[0] = availableX;
				availableResult[1] = nextY;
				availableResult[2] = availableWidth;
				return availableResult;

			}
		}

		return availableResult;
	}

	/**
	 * Calculate next proper available position for minimum width under given
	 * width offset
	 */
	public int[] getNextAvailableY(int maxWidth, int offsetX, int offsetW) {
		int constraint = availableWidth;
		int nextY = 0;

		lastRightMaxY = constraint;
		// in case of no float applied, directly return the result
		if (lastRightMaxY == containerWidth) {
			return availableResult;
		}

		while (hasLeftFloat || hasRightFloat) {
			if (hasRightFloat) {
				// iterate on both left and right, order is important
				if (hasLeftFloat) {
					if (floatInfo[1][leftIndex] > absInfo[1][rightIndex]) {
						if (absInfo[1][rightIndex] > rightBoundary) {
							rightBoundary = absInfo[1][rightIndex];
							nextY = rightBoundary;
							if (rightIndex > 0) {
								rightIndex--; // continue
							} else {
								hasRightFloat = false;
							}
						} else {
							if (floatInfo[1][leftIndex] > leftBoundary) {
								leftBoundary = floatInfo[1][leftIndex];
								nextY = leftBoundary;
								if (leftIndex > 0) {
									leftIndex--; // continue
								} else {
									hasLeftFloat = false;
								}
							} else {
								if (leftIndex > 0) {
									leftIndex--; // continue
								} else {
									hasLeftFloat = false;
								}
								if (rightIndex > 0) {
									rightIndex--; // continue
								} else {
									hasRightFloat = false;
								}
								continue;
							}
						}
					} else {
						if (floatInfo[1][leftIndex] > leftBoundary) {
							leftBoundary = floatInfo[1][leftIndex];
							nextY = leftBoundary;
							if (leftIndex > 0) {
								leftIndex--; // continue
							} else {
								hasLeftFloat = false;
							}
						} else {
							if (absInfo[1][rightIndex] > rightBoundary) {
								rightBoundary = absInfo[1][rightIndex];
								nextY = rightBoundary;
								if (rightIndex > 0) {
									rightIndex--; // continue
								} else {
									hasRightFloat = false;
								}
							} else {
								if (leftIndex > 0) {
									leftIndex--; // continue
								} else {
									hasLeftFloat = false;
								}
								if (rightIndex > 0) {
									rightIndex--; // continue
								} else {
									hasRightFloat = false;
								}
								continue;
							}
						}
					}
				} else {
					if (absInfo[1][rightIndex] > rightBoundary) {
						rightBoundary = absInfo[1][rightIndex];
						nextY = rightBoundary;
						if (rightIndex > 0) {
							rightIndex--; // continue
						} else {
							hasRightFloat = false;
						}
					} else {
						if (rightIndex > 0) {
							rightIndex--; // continue
						} else {
							hasRightFloat = false;
						}
						continue;
					}

				}
			} else if (hasLeftFloat) {
				if (floatInfo[1][leftIndex] > leftBoundary) {
					leftBoundary = floatInfo[1][leftIndex];
					nextY = leftBoundary;
					if (leftIndex > 0) {
						leftIndex--; // continue
					} else {
						hasLeftFloat = false;
					}
				} else {
					if (leftIndex > 0) {
						leftIndex--; // continue
					} else {
						hasLeftFloat = false;
					}
					continue;
				}
			}

			if (nextY >= containerHeight) {
				availableResult[0] = -1;
				availableResult[1] = -1;
				availableResult[2] = -1;
				return availableResult;
			}

			// calculate available width, should iterate on every y position
			calAvailableWidth(nextY, offsetX, offsetW);

			// if the calculated width is wide enough, stop the
			// iteration, set result and return
			if (availableWidth >= maxWidth) {
				availableResult[0] = availableX;
				availableResult[1] = nextY;
				availableResult[2] = availableWidth;
				return availableResult;

			}
		}

		return availableResult;
	}

	/**
	 * return the max bottom y position of left float objects
	 */
	public int getLeftMaxY() {
		// Starting at 0 means an empty table or only negative bottoms give 0.
		int max = 0;

		if (floatCount > 0) {
			for (int idx = floatCount - 1; idx >= 0; idx--) {
				if (floatInfo[1][idx] > max) {
					max = floatInfo[1][idx];
				}
			}
		}

		return max;
	}

	public int getRightMaxY() {
		int max = 0;

		if (absCount > 0) {
			for (int idx = absCount - 1; idx >= 0; idx--) {
				if (absInfo[1][idx] > max) {
					max = absInfo[1][idx];
				}
			}
		}

		return max;
	}

	public int getMaxY() {
		int rightMax = getRightMaxY();
		int leftMax = getLeftMaxY();
		int max;

		if (rightMax > leftMax) {
			max = rightMax;
		} else {
			max = leftMax;
		}

		return max;
	}

	/**
	 * Set float information, including x width and y bottom
	 */
	public void setFloatInfo(boolean isLeft, int x, int y, int bottomY) {
		// Left floats go to floatInfo; anything else goes to absInfo as a right-side limit.
		if (isLeft) {
			// A full table raises ArrayIndexOutOfBoundsException; the handler grows it by
			// CAPACITY_STEP columns and stores the entry there.
			try {
				floatInfo[0][floatCount] = y;
				floatInfo[1][floatCount] = bottomY;
				floatInfo[2][floatCount] = x;
				floatCount++;
			} catch (ArrayIndexOutOfBoundsException e) {
				// With floatCount equal to the old length, e.g. 20, the new table holds 40
				// columns.
				int[][] newInfo = new int[INFO_ROWS][floatCount
						+ CAPACITY_STEP];
				System.arraycopy(floatInfo[0], 0, newInfo[0], 0,
						floatInfo[0].length);
				System.arraycopy(floatInfo[1], 0, newInfo[1], 0,
						floatInfo[1].length);
				System.arraycopy(floatInfo[2], 0, newInfo[2], 0,
						floatInfo[2].length);
				floatInfo = newInfo;
				floatInfo[0][floatCount] = y;
				floatInfo[1][floatCount] = bottomY;
				floatInfo[2][floatCount] = x;

				floatCount++;
			}
		} else {
			try {
				absInfo[0][absCount] = y;
				absInfo[1][absCount] = bottomY;
				absInfo[2][absCount] = x;
				absCount++;
			} catch (ArrayIndexOutOfBoundsException e) {
				int[][] newInfo = new int[INFO_ROWS][absCount + CAPACITY_STEP];
				System.arraycopy(absInfo[0], 0, newInfo[0], 0,
						absInfo[0].length);
				System.arraycopy(absInfo[1], 0, newInfo[1], 0,
						absInfo[1].length);
				System.arraycopy(absInfo[2], 0, newInfo[2], 0,
						absInfo[2].length);
				absInfo = newInfo;
				absInfo[0][absCount] = y;
				absInfo[1][absCount] = bottomY;
				absInfo[2][absCount] = x;

				absCount++;
			}
		}
	}

	/**
	 * Roll back container width and height
	 */
	public void rollbackSpace(int x, int y) {
		// Puts back both dimensions at once; the floats and flow position stay as they are.
		containerWidth = x;
		containerHeight = y;

	}

	/**
	 * Adjust position for absolute component
	 */
	public void setABSInfo(int x, int y) {
		// Keeps the largest x and y seen, unlike setAbsX and setAbsY, which overwrite.
		if (absX < x) {
			absX = x;
		}

		if (absY < y) {
			absY = y;
		}
	}

	/**
	 * Return bottom right point that component occupied
	 */
	public int[] getMaxBox() {
		int[] retv = new int[2];
		int rmaxY = 0;
		int rmaxX = 0;

		rmaxY = getMaxY();
		// The height covers the lowest float bottom, the flow position and the absolute bottom,
		// whichever is largest.
		if (rmaxY < flowPosition) {
			rmaxY = flowPosition;
		}

		if (rmaxY < absY) {
			rmaxY = absY;
		}

		// Use maximum x value to determine width
		if (maxX >= absX) {
			rmaxX = maxX;
		} else {
			rmaxX = absX;
		}

		retv[0] = rmaxX;
		retv[1] = rmaxY;
		return retv;
	}

	/**
	 * Set right most x value for flow layout
	 */
	public void setMaxX(int x) {
		// Only grows, so a smaller x never shrinks the recorded width.
		if (maxX < x) {
			maxX = x;
		}
	}

	/**
	 * Set max x position for absolute and freeform layout
	 */
	public void setAbsX(int x) {
		absX = x;
	}

	/**
	 * Set max y position for absolute and freeform layout
	 */
	public void setAbsY(int y) {
		absY = y;
	}

	/**
	 * Reverse width and height
	 */
	public void reverseContainerSpace() {
		// Swaps the two dimensions; the float tables are not changed.
		int tmp = 0;
		tmp = containerWidth;
		containerWidth = containerHeight;
		containerHeight = tmp;
	}

}
