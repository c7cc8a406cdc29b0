/*
 * Lays out one crosstab template as a series of blocks over repeated calls to
 * createJRObjectResult. A JDSCrossTab layout machine is kept between calls until every row and
 * column position has been emitted. The first call asks the JCrossTabCreater for a result; when
 * that result is null or empty, the creator's layout machine is taken and split into blocks that
 * fit the space manager's current area. Each later call resumes from the machine's row and column
 * positions. The flags behind isBreaked, isWidthBreaked, isNeedNewSpace and isCallAgain tell the
 * caller whether to call again and whether to continue downward, sideways or in fresh space. In
 * logic mode, block sizes and the current block index come from the template's properties rather
 * than from the available space.
 */
package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.Group;
import jet.datastream.DSCrossTab;
import jet.exception.UserException;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.rptengine.JCrossTabCreater;
import jet.rptengine.JDSCrossTab;
import jet.rptengine.JReportEngine;
import jet.util.Propertiable;

public class CrosstabLayoutManager extends BasicFlowLayoutManager{
	private DSCrossTab currentBlock;
	/**
	 * True while parts of the crosstab remain to be emitted; callers read it through isBreaked,
	 * and it is cleared when output is withheld or the machine is exhausted.
	 */
	private boolean blockSplit = true;
	/**
	 * Set when every row of the current column strip is out but more column strips remain, so the
	 * next block continues sideways; exposed as isWidthBreaked.
	 */
	private boolean buildBlocks = false;
	private boolean containsFlag = false;
	/**
	 * Kept across calls; null means the next call starts a new crosstab, and it is set back to
	 * null once the last row and column have been split out.
	 */
	private JDSCrossTab layoutMachine;
	private int yOffset = 0;
	private int currentColBlockIndex;
	private int expectedCol;
	/**
	 * Running height already used in the current vertical strip, passed to the machine's
	 * blockSplit as the offset for the next block; reset to 0 when a strip restarts at row 0 or
	 * after a new-space request.
	 */
	private int splitHeight;
	private int currentRowBlockIndex;
	private boolean absolute = false;
	private boolean colBlockEnded;
	private boolean dhtml;
	private boolean logicModeSplit;
	private boolean needNewSpace;
	private LayoutManager parentManager;
	/**
	 * Width found on the first call, including the parent's left border; in absolute mode a later
	 * call narrows the useable width to what lies right of startX only when that remainder is at
	 * least this wide.
	 */
	private int savedWidth = 0;
	/**
	 * -1 means no position came through setAddedY; otherwise the next block may not start above
	 * this y.
	 */
	private int addedY = -1;
	private boolean callAgain = false;
	private boolean prepared = false;
	/**
	 * Set when the machine asked for new space; the following call keeps the previous yOffset and
	 * restarts splitHeight instead of reading the space manager's y.
	 */
	private boolean pendingNewSpace;
	private Group groupTree;
	
	/**
	 * Returns the next crosstab block, or null when output is denied, the width is not positive, a
	 * forced prebuild is pending, or fresh space is needed; the flags set along the way tell the
	 * caller whether another call is expected.
	 */
	public DSCrossTab createJRObjectResult(JReportEngine engine, JetRptCTCrossTab ct, JCrossTabCreater creater) throws UserException, JRStopEngineException {
		// get y and check if deny-all
		int y = ((Integer) ct.getPropertyByName("Y").getObject()).intValue();
		// Under column-level security, a deny-all rule or any denied field named by a DB field
		// child or an aggregate's relative field suppresses the whole crosstab, and blockSplit is
		// cleared so no further call is requested.
		if (engine.getDoCLS(ct)) {
			Object obj = null;
			if (engine.getIsDenyAll(ct)) {
				blockSplit = false;
				return null;
			}
			Vector cs = ct.getChildren();
			for (int i = 0; i < cs.size(); i++) {
				JetObject child = (JetObject) cs.elementAt(i);
				if (child instanceof JetRptDBField) {
					JetRptDBField fld = (JetRptDBField) child;

					String fldName = fld.runtimeColumnName.get();
					if (engine.getDeniedFlds(ct).contains(fldName)) {
						blockSplit = false;
						return null;
					}
				} else if (child instanceof JetRptCTAggInfo) {
					JetRptCTAggInfo aggInfo = (JetRptCTAggInfo) child;

					String fldName =  aggInfo.sNRelativeField;
					if (engine.getDeniedFlds(ct).contains(fldName)) {
						blockSplit = false;
						return null;
					}
				}
			}

		}

		int itemsPerRowBlock = 0;
		int itemsPerColBlock = 0;
		int currentRowBlockIndex = 0;
		int currentColBlockIndex = 0;
		
		int[] retValue = null;
		
		// Stored block indices are raised by one unless they are -1; the blockSplit helper clamps
		// anything at or below 0 to block 1, so -1 also selects the first block.
		if (logicModeSplit) {
			itemsPerRowBlock = ((Integer) ct.itemsPerRowBlock.get()).intValue();
			itemsPerColBlock = ((Integer) ct.itemsPerColBlock.get()).intValue();

			currentRowBlockIndex = ((Integer) ct.currentRowBlockIndex.get()).intValue();
			currentColBlockIndex = ((Integer) ct.currentColBlockIndex.get()).intValue();
			if(currentRowBlockIndex != -1)
				currentRowBlockIndex++;
			if(currentColBlockIndex != -1)
				currentColBlockIndex++;
		}

		if (layoutMachine == null) {
			// first call: let the creator build the layout machine
			callAgain = false;
			addedY = -1;
			colBlockEnded = false;
			int totalSpaceWidth = spaceManager.getContainerWidth();
			// Integer.MAX_VALUE means unbounded and is left untouched, so adding the border cannot
			// overflow it.
			if (totalSpaceWidth != Integer.MAX_VALUE) {
				totalSpaceWidth = totalSpaceWidth + borderLeftWidth(ct);
			}
			savedWidth = totalSpaceWidth;
			creater.setUseableWidth(totalSpaceWidth);

			if (totalSpaceWidth <= 0) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2300009);
				}
				return null;
			}

			int startX = spaceManager.getX();
			yOffset = spaceManager.getY();
			int totalSpaceHeight = spaceManager.getContainerHeight();
			creater.setUseableHeight(totalSpaceHeight);
			creater.setLogicMode(logicModeSplit);
			creater.setNeedNewSpace(needNewSpace);
			currentBlock = (DSCrossTab) creater.createJRObjectResult(engine, ct,
					currentRecord);
			// Only an empty creator result is split by the machine; a non-empty result is returned
			// whole, with both break flags cleared.
			if (currentBlock == null || currentBlock.getChildren().size() == 0) {
				layoutMachine = creater.getJDSCrossTab();

				// In prepare mode a machine that must be force-built only receives the flag; null
				// is returned and layoutMachine stays set for the next call.
				if (prepared && layoutMachine.isForceBuild()) {
					layoutMachine.setBPrep(prepared);
					return null;
				}
				if (dhtml) {
					layoutMachine.setDhtml(true);
				}

				expectedCol = layoutMachine.getExpCol();
				// Logic mode makes the whole width available and positions and builds the block
				// for the configured row and column indices directly.
				if (logicModeSplit) {
					int expectedRow = layoutMachine.getExpRow();
					layoutMachine.setLogicMode(true);
					layoutMachine.setUseableWidth(Integer.MAX_VALUE);
					retValue = blockSplit(expectedRow, itemsPerRowBlock,
							itemsPerColBlock, currentRowBlockIndex, currentColBlockIndex);
					int rowIndex = retValue[0];
					currentColBlockIndex = retValue[1];
					layoutMachine.setColPositionOfBlock(currentColBlockIndex);
					layoutMachine.setYHeaderAndBodyPosition(rowIndex);
					layoutMachine.setNavigatorRowNum(retValue[2]);
					layoutMachine.setNavigatorColNum(retValue[3]);
					layoutMachine.buildBlocks();
				} 
				currentColBlockIndex = layoutMachine.getColPositionOfBlock();
				
				// On a new-space request null is returned with needNewSpace and pendingNewSpace
				// set; the caller must call again, and that call takes the continuation branch
				// with the saved yOffset.
				if (layoutMachine.isNeedNewSpace()) {
					needNewSpace = true;
					pendingNewSpace = true;
					return null;
				} 
				pendingNewSpace = false;
				needNewSpace = false;
				layoutMachine.blockSplit(startX, yOffset, 0, false);

				Vector blocks = layoutMachine.getSplittedParts();
				if (blocks.size() == 0) {
				} else {
					currentBlock = (DSCrossTab) blocks.remove(0);
					splitHeight = currentBlock.getHeight();
					// More parts remain whenever either the column or the row position has not yet
					// reached its expected end.
					if (currentColBlockIndex != expectedCol
							|| layoutMachine.getYHeaderAndBodyPosition() != layoutMachine
									.getExpRow()) {
						blockSplit = true;
					} else {
						blockSplit = false;
					}
				}
			} else {
				blockSplit = false;
				buildBlocks = false;
				return currentBlock;
			}
			
			if (layoutMachine.getColPositionOfBlock() == expectedCol) {
				colBlockEnded = true;
			}
			if (layoutMachine.getYHeaderAndBodyPosition() == layoutMachine
					.getExpRow()
					&& !colBlockEnded) {
				buildBlocks = true;
			}
			if (buildBlocks) {
				// Width breaking is kept only if a second block of the same height plus the gap
				// still fits below this one; y 100, height 300 and gap 20 give 100 + 600 + 20 =
				// 720, which exceeds a 600-high area at yOffset 0, so the crosstab breaks to a new
				// area instead.
				if (currentBlock.getY() + currentBlock.getHeight() * 2 + currentBlock.getBlockGap() > totalSpaceHeight + yOffset) {
					buildBlocks = false;
					blockSplit = true;
				}
			}
		} else if (layoutMachine.getColPositionOfBlock() >= expectedCol
				&& layoutMachine.getYHeaderAndBodyPosition() >= layoutMachine
						.getExpRow()) {
			layoutMachine = null;
			blockSplit = false;
		} else {
			buildBlocks = false;
			layoutMachine.setBPrep(prepared);
			if (logicModeSplit) {
				retValue = blockSplit(layoutMachine.getExpRow(), itemsPerRowBlock,
						itemsPerColBlock, currentRowBlockIndex, currentColBlockIndex);
				int rowIndex = retValue[0];
				currentColBlockIndex = retValue[1];
				layoutMachine.setColPositionOfBlock(currentColBlockIndex);
				layoutMachine.setYHeaderAndBodyPosition(rowIndex);
				layoutMachine.buildBlocks();
			}

			int totalSpaceWidth = spaceManager.getContainerWidth();
			layoutMachine.setUseableWidth(totalSpaceWidth);
			if (totalSpaceWidth <= 0) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2300009);
				}
				return null;
			}

			int startX = 0;
			// In absolute mode the block starts at the space manager's x instead of 0.
			if (absolute) {
				startX = spaceManager.getX();
				if (totalSpaceWidth - startX >= savedWidth) {
					layoutMachine.setUseableWidth(totalSpaceWidth - startX);
				}
			}

			if (!pendingNewSpace) {
				yOffset = spaceManager.getY();
			} else {
				splitHeight=0;
				pendingNewSpace = false;
			}

			int totalSpaceHeight = spaceManager.getContainerHeight();
			
			// With a position from setAddedY and yOffset still at 0 or at the template's Y, the
			// block is stacked below the previous one: that block's y, height and gap are taken
			// from the available height and added to yOffset, and callAgain is set; if the height
			// goes negative, blockSplit is set and null returned. Otherwise yOffset is raised to
			// addedY when it lies above it.
			if (addedY != -1) {
				if (yOffset == 0 || yOffset == y) {
					totalSpaceHeight = totalSpaceHeight - currentBlock.getHeight()
							- currentBlock.getBlockGap() - currentBlock.getY();
					callAgain = true;
					if (totalSpaceHeight < 0) {
						blockSplit = true;
						return null;
					}
					yOffset = yOffset + currentBlock.getHeight()
							+ currentBlock.getBlockGap() + currentBlock.getY();
				} else {
					if (yOffset > addedY) {
					} else {
						yOffset = addedY;
					}
				}

			}
			layoutMachine.setUseableHeight(totalSpaceHeight);
			if (!logicModeSplit) {
				// Outside logic mode, once every row of the current column strip is out and
				// columns remain, the row position returns to 0 and blocks are rebuilt for the
				// next strip; a UserException from the rebuild is replaced by
				// UserException(300014).
				if (layoutMachine.getYHeaderAndBodyPosition() >= layoutMachine
						.getExpRow()
						&& !colBlockEnded) {

					layoutMachine.setYHeaderAndBodyPosition(0);
					currentColBlockIndex = layoutMachine.getColPositionOfBlock();
					try {
						splitHeight = 0;
						layoutMachine.setNeedNewSpace(needNewSpace);
						layoutMachine.buildBlocks();
						if (layoutMachine.isNeedNewSpace()) {
							needNewSpace = true;
							pendingNewSpace = true;
							return null;
						}
						pendingNewSpace = false;
						needNewSpace = false;
						layoutMachine.setXHeaderPosition(0);
					} catch (UserException e) {
						throw new UserException(300014);
					}
				}
			}

			
			if (layoutMachine.getColPositionOfBlock() == expectedCol) {
				colBlockEnded = true;
			}

			// Row position 0 means a new strip begins, so no earlier height is carried into the
			// split.
			if (layoutMachine.getYHeaderAndBodyPosition() == 0) {
				splitHeight = 0;
			}
			layoutMachine.blockSplit(startX, yOffset, splitHeight, false);

			Vector blocks = layoutMachine.getSplittedParts();
			if (blocks.size() == 0) {
			} else {
				int rHt = 0;
				currentBlock = (DSCrossTab) blocks.remove(0);
				// For blocks after the first in a strip, when isRepeatRowHeader is true,
				// getXhdHeight() is subtracted before the block's height is added to the running
				// total.
				if (layoutMachine.isRepeatRowHeader()) {
					if (splitHeight != 0)
						rHt = layoutMachine.getXhdHeight();
				}
				splitHeight = splitHeight + currentBlock.getHeight() - rHt;
				currentColBlockIndex = layoutMachine.getColPositionOfBlock();

			}

			// After the last row of the last column strip the machine is dropped so the next call
			// starts a new crosstab.
			if (layoutMachine.getYHeaderAndBodyPosition() == layoutMachine
					.getExpRow()
					&& colBlockEnded) {
				layoutMachine = null;
				blockSplit = false;
			}
			if (layoutMachine != null
					&& layoutMachine.getYHeaderAndBodyPosition() == layoutMachine
							.getExpRow()
					&& !colBlockEnded) {
				buildBlocks = true;
			}
			if (buildBlocks) {
				if (currentBlock.getY() + currentBlock.getHeight() * 2 + currentBlock.getBlockGap() > totalSpaceHeight + yOffset) {
					buildBlocks = false;
					blockSplit = true;
				}
			}
		}
		
		// In logic mode one block is produced per call, so neither break flag is reported; the
		// block instead carries the total row and column block counts from the helper.
		if(logicModeSplit) {
			blockSplit = false;
			buildBlocks = false;
		}
		
		if(logicModeSplit && currentBlock != null && retValue != null) {
			currentBlock.setTotalRowBlockNum(retValue[4]);
			currentBlock.setTotalColBlockNum(retValue[5]);
		}

		if (layoutMachine != null) {
			if (layoutMachine.isOrphanHeader() && buildBlocks) {
				buildBlocks = false;
			}
		}

		return currentBlock;
	}
	
	
	
	/**
	 * Returns the unit of the parent data container's border-left-width, or 0 when the property is
	 * absent; the parent must be a JetRptDataContainer.
	 */
	private int borderLeftWidth(JetRptCTCrossTab ct) {
		Propertiable p = ((JetRptDataContainer) ct.getParent()).getPropertyByName("border-left-width");
		return p == null ? 0 : ((JetUnitNumber) p).getUnit();
	}
	
	public boolean isBreaked() {
		return blockSplit;
	}

	public void setBreaked(boolean blockSplit) {
		this.blockSplit = blockSplit;
	}

	public void setDhtml(boolean dhtml) {
		this.dhtml = dhtml;
	}

	// returns start row, start column, row/column block sizes and row/column block totals
	private int[] blockSplit(int maxRow, int eachRowBlockNum,
			int eachColBlockNum, int currentRowBlockIndex,
			int currentColBlockIndex) {
		// A block size of -1 means the whole extent (maxRow rows or expectedCol columns); larger
		// sizes are clamped to the extent, and non-positive sizes not set from -1 become 1.
		// expectedCol must already be set.
		boolean compareMaxRow = false;
		boolean compareMaxCol = false;
		int rowPos = 0;
		int colPos = 0;
		int[] retValue = new int[6];

		if(eachRowBlockNum == -1) {
			eachRowBlockNum = maxRow;
			compareMaxRow = true;
		}
		if(eachColBlockNum == -1) {
			eachColBlockNum = expectedCol;
			compareMaxCol = true;
		}
		
		if (eachRowBlockNum > maxRow)
			eachRowBlockNum = maxRow;
		if (eachColBlockNum > expectedCol)
			eachColBlockNum = expectedCol;

		if ((eachRowBlockNum <= 0 || maxRow == 0) && compareMaxRow==false) {
			eachRowBlockNum = 1;
		}
		if ((eachColBlockNum <= 0 || expectedCol == 0) && compareMaxCol==false) {
			eachColBlockNum = 1;
		}

		int totalRowBlockNum = 0, totalColBlockNum = 0;

		// Totals round up: 25 rows in blocks of 10 give 25 / 10 + 1 = 3 row blocks.
		if (maxRow % eachRowBlockNum == 0) {
			totalRowBlockNum = maxRow / eachRowBlockNum;
		} else {
			totalRowBlockNum = (maxRow / eachRowBlockNum + 1);
		}

		if (expectedCol % eachColBlockNum == 0) {
			totalColBlockNum = (expectedCol / eachColBlockNum);
		} else {
			totalColBlockNum = (expectedCol / eachColBlockNum + 1);
		}

		// The 1-based block index is clamped to 1 through the total, then turned into a 0-based
		// start; row block 3 of size 10 starts at (3 - 1) * 10 = 20.
		if (currentRowBlockIndex <= 0) {
			currentRowBlockIndex = 1;
		}
		if (currentColBlockIndex <= 0) {
			currentColBlockIndex = 1;
		}
		if (currentRowBlockIndex > totalRowBlockNum) {
			currentRowBlockIndex = totalRowBlockNum;
		}
		if (currentColBlockIndex > totalColBlockNum) {
			currentColBlockIndex = totalColBlockNum;
		}

		rowPos = (currentRowBlockIndex - 1) * eachRowBlockNum;
		colPos = (currentColBlockIndex - 1) * eachColBlockNum;
		retValue[0] = rowPos;
		retValue[1] = colPos;
		retValue[2] = eachRowBlockNum;
		retValue[3] = eachColBlockNum;
		retValue[4] = totalRowBlockNum;
		retValue[5] = totalColBlockNum;

		return retValue;
	}

	public void setLogicModeSplit(boolean logicModeSplit) {
		this.logicModeSplit = logicModeSplit;
	}

	public void setParentManager(LayoutManager layoutManager) {
		parentManager = layoutManager;
	}
	
	@Override
	public LayoutManager getParent() {
		return parentManager;
	}

	@Override
	public Group getGroupTree() {
		return groupTree;
	}

	@Override
	public void setGroupTree(Group groupTree) {
		this.groupTree = groupTree;
	}

	public void setLayoutMachine(JDSCrossTab layoutMachine) {
		this.layoutMachine = layoutMachine;
	}
	public boolean isWidthBreaked() {
		return buildBlocks;
	}

	public boolean isNeedNewSpace() {
		return needNewSpace;
	}

	public void setNeedNewSpace(boolean needNewSpace) {
		this.needNewSpace = needNewSpace;
	}

	public void setAddedY(int y) {
		this.addedY = y;
	}

	public boolean isCallAgain() {
		return callAgain;
	}
	
	public void setAbsolute(boolean absolute) {
		this.absolute = absolute;
	}

	public void setBPrep(boolean bPrep) {
		this.prepared = bPrep;
	}
}
