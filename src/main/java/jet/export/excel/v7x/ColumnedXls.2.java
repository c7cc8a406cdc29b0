package jet.export.excel.v7x;

import com.mirevo.util.JRLog;
import guitools.toolkit.Unit;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTabular;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExportColumnedTool;
import jet.export.excel.api.DocumentException;
import jet.util.Propertiable;

/**
 * <code>ColumnedXls</code> process columned report for ExportToXls
 *
 */
class ColumnedXls extends ExportToXls1{
	private ExportColumnedTool adjustString = null;

	private Object[][] _commu(DSContainer contain) throws JRStopEngineException,DocumentException {
		int vIndex = -1, hIndex = -1;
		int totalY = 0, totalX = 0;

		Vector intersectObjects = new Vector();

		List fields = contain.getChildren();

		Vector infos = new Vector(5);
		Hashtable posInfos = new Hashtable(5);

		for (int k = 0; k < fields.size(); k++) {
			boolean getIndex = true;
			JRObjectResult obj = (JRObjectResult) fields.get(k);
			obj = getRealObject(obj);

			int type = obj.getObjectType();

			if (!isExport(obj)) continue;

			if ((type & 0x20) == 32) {
				switch (type) {
					case 33:
					case 34:
					case 37:
					case 45:
					case 46:
					case 262178:
					case 262179:
					case 262181:
					case 262183:
						vIndex = this.getImagePropertyByName(obj);
						hIndex = this.getHyperLink(obj);

						if (!(vIndex >= 0 && hIndex >= 0)) {
							if (JRLog.isError(2)) {
								JRLog.error(2, 2402309, type + "");
								JRLog.error(2, 2402310, (vIndex + 1) + " * " + (hIndex + 1));
							}

							// The container is logged and left out of both the grid and the
							// expansion list.
							getIndex = false;
						} 
						else{
							int i = 0;
							// infos is kept sorted by row, then column. An object with the same
							// position as an existing one goes after it.
							for (i = 0; i < infos.size(); i++) {
								JRObjectResult oo = (JRObjectResult) infos.elementAt(i);
								int yy = this.getImagePropertyByName(oo);
								int xx = this.getHyperLink(oo);

								if (vIndex < yy) {
									infos.insertElementAt(obj, i);
									break;
								} else if (yy == vIndex && hIndex < xx) {
									infos.insertElementAt(obj, i);
									break;
								}
							}

							if (i == infos.size()) infos.addElement(obj);
							posInfos.put(obj, new int[] { vIndex, hIndex });
						}
						break;

					// These kinds count toward the grid size but are not expanded as containers.
					case 36:
					case 40:
					case 33554465:
						vIndex = this.getImagePropertyByName(obj);
						hIndex = this.getHyperLink(obj);
						break;
					default:
						if (JRLog.isAd())
							JRLog.print("Now can not export to this object to excel! object type is : " + type);
						break;
				}
			} 
			else if ((type & 0x200) == 512) {
				vIndex = this.getImagePropertyByName(obj);
				hIndex = this.getHyperLink(obj);

				if (vIndex < 0 || hIndex < 0) {
					if (JRLog.isError(2)) {
						JRLog.error(2, 2402309, type + "");
						JRLog.error(2, 2402310, (vIndex + 1) + " * " + (hIndex + 1));
					}

					// a section without a valid position stops the scan of the remaining children
					break;
				}

				int i = 0;
				for (i = 0; i < infos.size(); i++) {
					JRObjectResult oo = (JRObjectResult) infos.elementAt(i);
					int yy = this.getImagePropertyByName(oo);
					int xx = this.getHyperLink(oo);

					if (vIndex < yy) {
						infos.insertElementAt(obj, i);
						break;
					} else if (yy == vIndex && hIndex < xx) {
						infos.insertElementAt(obj, i);
						break;
					}
				}

				if (i == infos.size()) infos.addElement(obj);
				posInfos.put(obj, new int[] { vIndex, hIndex });
			} else if ((type & 0x40) == 64) {
				if (type == 71) {
					vIndex = getImagePropertyByName(obj);
					hIndex = getHyperLink(obj);

					// The column is offset by getCell plus one and the row by getBottomAttachIndex
					// minus one. For example, a column of 2 with getCell 1 gives 4.
					int s = getCell(obj);
					hIndex = hIndex + ( s + 1);
					vIndex = vIndex + (getBottomAttachIndex(obj)-1);
				}
			} else if ((type & 0x80) == 128) {
				vIndex = getImagePropertyByName(obj);
				hIndex = getHyperLink(obj);

				hIndex = hIndex + getCell(obj);
				vIndex = vIndex + (getBottomAttachIndex(obj)-1);
			} else if ((type & 0x100) == 256) {
				DSField field = (DSField) obj;
				// Fields whose start line is -1 are left out of the grid.
				if (field.getStartLine() != -1) {
					vIndex = this.getImagePropertyByName(obj);
					hIndex = this.getHyperLink(obj);
				} else
					getIndex = false;
			} else if(type == 4096){
				vIndex = this.getImagePropertyByName(obj);
				hIndex = this.getHyperLink(obj);
			}else {
				// Other kinds are placed only if they carry a RowIndex property.
				Propertiable prop =obj.getPropertyByName("RowIndex");
				if(prop != null){
					vIndex = this.getImagePropertyByName(obj);
					hIndex = this.getHyperLink(obj);
				}else
					getIndex = false;
			}

			if (getIndex) {
				if (vIndex > totalY) totalY = vIndex;
				if (hIndex > totalX) totalX = hIndex;
				intersectObjects.addElement(obj);
			}
		}

		if ((totalY < 0) || (totalX < 0)) return  null;

		// The grid size is the largest index plus one. For example, a largest row index of 3 gives
		// 4 rows, and with nothing placed the grid is 1x1.
		totalY += 1;
		totalX += 1;
		Object[][] result = new Object[totalY][totalX];
		boolean isOver = false;

		for (int i = 0; i < intersectObjects.size(); i++) {
			JRObjectResult obj = (JRObjectResult) intersectObjects.elementAt(i);

			// Placement re-reads the unshifted position, so the offsets added for the 0x40 and
			// 0x80 kinds only enlarge the grid and never move the object.
			vIndex = this.getImagePropertyByName(obj);
			hIndex = this.getHyperLink(obj);

			// Objects with a negative position are logged and not placed.
			if ((vIndex < 0) || (hIndex < 0)) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2402309, obj.getObjectType() + "");
					JRLog.error(2, 2402310, (vIndex + 1) + " * " + (hIndex + 1));
				}

			} 
			else if (result[vIndex][hIndex] == null)
				result[vIndex][hIndex] = obj;
			else {
				// Several objects at one position are gathered into a Vector. It is spread into a
				// sub-grid below.
				isOver = true;
				if (result[vIndex][hIndex] instanceof Vector) {
					Vector vec = (Vector) result[vIndex][hIndex];
					vec.addElement(obj);
					result[vIndex][hIndex] = vec;
				} else {
					Vector vec = new Vector();
					vec.addElement(result[vIndex][hIndex]);
					vec.addElement(obj);
					result[vIndex][hIndex] = vec;
				}

			}
		}

		if (isOver) {
			int ai = infos.size() > 0 ? 1 : 0;

			int[] newRV = new int[totalY];
			int[] newCV = new int[totalX];

			for (int i = 0; i < totalY; i++)
				newRV[i] = 1;

			for (int i = 0; i < totalX; i++)
				newCV[i] = 1;

			Object[][] newCell = new Object[totalY][totalX];

			for (int i = 0; i < totalY; i++) {
				int newRHeight = 0;
				int newCWidth = 0;

				for (int j = 0; j < totalX; j++) {
					if (result[i][j] == null) continue;

					if (result[i][j] instanceof Vector) {
						Vector vec = (Vector) result[i][j];
						Hashtable contain1 = new Hashtable(vec.size());

						// Objects whose pixel Y lies within 2 pixels of an already seen row key
						// join that row. The key stays the first Y seen, so 100 and 102 share a
						// row, but 103 joins only if a key such as 101 exists.
						int yyy = 2;
						for (int k = 0; k < vec.size(); k++) {
							JRObjectResult newObj1 = (JRObjectResult) vec.get(k);
							int[] infoo = this.cell(newObj1);
							int pixelX = Unit.convertUnitToPixel(infoo[0]);
							int pixelY = Unit.convertUnitToPixel(infoo[1]);
							String objInfo = String.valueOf(pixelY);
							Vector tmp = null;
							if (contain1.containsKey(objInfo)){
								tmp = (Vector) contain1.get(objInfo);
							}
							else {
								boolean isGo = true;
								Enumeration eu = contain1.keys();
								while (eu.hasMoreElements()) {
									String objStr = (String) eu.nextElement();
									int y = Integer.parseInt(objStr);
									if (y >= pixelY - yyy && y <= pixelY + yyy) {
										objInfo = objStr;
										tmp = (Vector) contain1.get(objInfo);
										isGo = false;
										break;
									}
								}

								if (isGo) {
									tmp = new Vector();
									tmp.add(newObj1);
									contain1.put(objInfo, tmp);
									continue;
								}
							}

							boolean isOk = true;
							// Within a row, objects are kept in ascending pixel X. An equal X is
							// placed before the existing object.
							for (int m = 0; m < tmp.size(); m++) {
								JRObjectResult objm = (JRObjectResult) tmp.get(m);
								int[] infom = this.cell(objm);
								int pixelM = Unit.convertUnitToPixel(infom[0]);

								if (pixelX <= pixelM) {
									tmp.insertElementAt(newObj1, m);
									isOk = false;
									break;
								}
							}
							if (isOk){
									tmp.add(newObj1);
							}
						}

						int yLength = contain1.size();
						if (newRHeight < yLength) newRHeight = yLength;

						// Hashtable keys come back in no fixed order, so the rows are re-sorted
						// here by ascending Y before the sub-grid is built.
						Enumeration objLoc = contain1.keys();
						Vector yLoc = new Vector(yLength);
						Vector contain2 = new Vector(yLength);
						while (objLoc.hasMoreElements()) {
							String objInfo = (String) objLoc.nextElement();
							int ioo = Integer.parseInt(objInfo);
							Vector tmp = (Vector) contain1.get(objInfo);
							if (newCWidth < tmp.size()) {
								newCWidth = tmp.size();
							}

							boolean isOk = true;
							for (int s = 0; s < yLoc.size(); s++) {
								int iom = Integer.parseInt((String) yLoc.get(s));
								if (ioo < iom) {
									yLoc.insertElementAt(objInfo, s);
									contain2.insertElementAt(tmp, s);
									isOk = false;
									break;
								}
							}

							if (isOk) {
								yLoc.add(objInfo);
								contain2.add(tmp);
							}
						}

						contain1.clear();
						contain1 = null;
						yLoc.clear();
						yLoc = null;
						// newCWidth carries over between cells of the same grid row, so each
						// sub-grid is as wide as the widest one seen so far in that row, not just
						// its own.
						Object[][] tmp = new Object[yLength][newCWidth];
						for (int k = 0; k < yLength; k++) {
							Vector vec1 = (Vector) contain2.get(k);
							for (int l = 0; l < vec1.size(); l++) {
								tmp[k][l] = vec1.get(l);
							}
						}
						newCell[i][j] = tmp;
						if (newCV[j] < newCWidth) {
							newCV[j] = newCWidth;
						}
					}

					else {
						Object[][] tmp = new Object[1][1];
						tmp[0][0] = result[i][j];
						newCell[i][j] = tmp;
					}
				}

				if (newRV[i] < newRHeight)
					newRV[i] = newRHeight;
			}

			// The final size is the sum of the per-row heights and per-column widths. For example,
			// heights {1,2,1} give 4 rows.
			totalY = 0;
			for (int i = 0; i < newRV.length; i++) {
				totalY += newRV[i];
			}

			totalX = 0;
			for (int i = 0; i < newCV.length; i++) {
				totalX += newCV[i];
			}

			result = new Object[totalY][totalX];

			int yy = 0;

			for (int i = 0; i < newRV.length; i++) {
				int xx = 0;

				for (int j = 0; j < newCV.length; j++) {
					if (newCell[i][j] != null) {
						Object[][] tmp = (Object[][]) newCell[i][j];

						int rHeight = tmp.length;
						int cWidth = tmp[0].length;
						for (int a = 0; a < rHeight; a++) {
							for (int b = 0; b < cWidth; b++) {
								result[a + yy][b + xx] = tmp[a][b];

								// Once overflowing cells are spread out, containers sit at new
								// coordinates, and posInfos must follow them for the expansion
								// below.
								if (ai != 0) {
									if (result[a + yy][b + xx] != null && posInfos.containsKey(result[a + yy][b + xx])) {
										int[] info = { a + yy, b + xx };
										posInfos.put(result[a + yy][b + xx], info);
									}
								}
							}
						}
					}

					xx += newCV[j];
				}

				yy += newRV[i];
			}

			newRV = null;
			newCV = null;
			newCell = null;
		}

		int iobj = infos.size();

		if (iobj != 0) {
			Object[][] tmp = new Object[result.length][result[0].length];

			// This records the rows that hold at least one container, so rows without one skip the
			// expansion work.
			IntegerContainer ic = new IntegerContainer(10);

			for (int i = 0; i < iobj; i++) {
				JRObjectResult ctobj = (JRObjectResult) infos.get(i);
				int[] info = (int[]) posInfos.get(ctobj);
				tmp[info[0]][info[1]] = ctobj;

				ic.add(info[0]);
			}

			JRObjectResult r = null;
			Object[][] re = null;
			int maxRowAddition = 0;
			int maxColAddition = 0;


			for (int row = 0; row < tmp.length; row++) {
				// Rows holding containers below the one just expanded have their stored positions
				// pushed down by the rows that expansion added. This must run before the next row
				// reads posInfos.
				if (maxRowAddition != 0) {
					for (int rr = row; rr < tmp.length; rr++) {
						if (ic.contains(rr)) {
							for (int cc = 0; cc < tmp[rr].length; cc++) {
								r = (JRObjectResult) tmp[rr][cc];
								if (r == null) continue;
								int[] arr = (int[]) posInfos.get(r);
								arr[0] += maxRowAddition;
								posInfos.put(r, arr);
							}
						}
					}
				}

				maxRowAddition = 0;
				int movedLength = 0;
				int colCount = 0;

				if (!ic.contains(row)) continue;

				int co = 0;
				for (int col = 0; col < tmp[row].length; col++) {
					// The extra columns from the previous expansion shift the stored column of
					// every later container in the same row.
					if (colCount != 0) {
						for (int cc = col; cc < tmp[row].length; cc++) {
							r = (JRObjectResult) tmp[row][cc];
							if (r != null && posInfos.containsKey(r)) {
								int[] arr = (int[]) posInfos.get(r);
								arr[1] += colCount;
								posInfos.put(r, arr);
							}
						}
					}

					colCount = 0;

					r = (JRObjectResult) tmp[row][col];
					if (r == null) continue;

					int[] arr = (int[]) posInfos.get(r);
					int rI = arr[0]; int cI = arr[1];
					arr = null;                                        
					// re is cleared so that a type matching no case does not reuse the previous
					// result.
					re = null;
					int type = r.getObjectType();

					if ((type & 0x20) == 32) {
						switch (type) {
							case 33:
							case 37:
								re = getChartFactory((DSSubReport) r, rI, cI, this.add);
								break;
							case 34:
								re = getColorPropertyByName((DSCrossTab) r);
								break;
							case 45:
								Propertiable prop = r.getPropertyByName("Horizontal");
								boolean horizontal = false;
								if (prop != null)
									horizontal = ((Boolean) prop.getObject()).booleanValue();

								if (!horizontal)
									re = addChart((DSSubReport) r, rI, cI, this.add, false, true);
								else
									re = adjustString((DSSubReport) r, rI, cI, this.add, true);
								break;
							case 46:
								re = cellcol((DSTabular)r);
								break;
							case 512:
							case 262181:
								re = _commu((DSContainer) r);
								break;
							case 262178: 
								re = _locale((DSParagraph)r);
								break;
							case 262179:
								long start = System.currentTimeMillis();

								re = contains((DSTableObject) r, rI, cI, this.add);

								// The elapsed time of each table expansion is added to
								// booleanValue.
								long end = System.currentTimeMillis();
								booleanValue += end - start;
								cell = true;
								break;
							case 262183:
								re = new Object[][]{{r}};
								break;
							default:
								if (JRLog.isAd())
									JRLog.print("now, can not treat the object, it is container:" + r + " in method getBodyFields");
								break;
						}
					}
					else if ((type & 0x200) == 512) {
						re = _commu((DSSection) r);
					}
					if (re != null) {
						// A 1x1 result replaces the container in place without resizing the grid.
						if (re.length == 1 && re[0].length == 1) {
							result[rI][cI] = re[0][0];

							re = null;
							continue;
						}

						// A sub-grid of r by c cells adds r-1 rows and c-1 columns. For example,
						// 3x4 adds 2 rows and 3 columns.
						int reRowCount = re.length -1;
						colCount = re[0].length -1;

						int addRow = 0;
						int addCol = 0;

						// co counts the rows already added for this grid row, so a later container
						// only adds its excess. If the first needs 2 extra rows and the next needs
						// 3, the second adds 1.
						if (co < reRowCount)
							 addRow = reRowCount - co;

						if(reRowCount > maxRowAddition){
							maxRowAddition = reRowCount;
						}

						// movedLength sums the columns inserted along this row, and the grid
						// widens only by the part above the widest row so far (maxColAddition).
						movedLength += colCount;
						if (movedLength > maxColAddition) {
							addCol = movedLength - maxColAddition;
							maxColAddition = movedLength;

						}
						totalY += addRow;
						totalX += addCol;

						Object[][] t = new Object[totalY][totalX];
						for (int i = 0; i < rI; i++) {
							System.arraycopy(result[i], 0, t[i], 0, result[i].length);
						}

						// Rows after the band already widened for this row move down by addRow.
						// Rows before rI are copied unchanged.
						for (int i = rI + co + 1; i < result.length; i++) {
							System.arraycopy(result[i], 0, t[i + addRow], 0, result[i].length);
						}
						int a = 0;
						for (a = 0; a < re.length; a++) {
							if (a == 0) {
								if (cI != 0)
									System.arraycopy(result[rI], 0, t[rI], 0, cI);
								// In the container's own row, cells right of cI move right by the
								// sub-grid width minus one, so they stay right of the inserted
								// cells.
								int iiLen = result[rI + a].length - (cI) -1;
								if (iiLen > 0) {
									for (int i = 1; i <= iiLen; i++) {
										int yy = i + cI;
										if (result[rI][yy] != null) {
											t[rI][yy + re[0].length -1] = result[rI][yy];
										}
									}
								}
							} else if (a <= co) {
								if (result[a + rI].length < cI + 1) {
									int in = (cI + 1);
								}
								if (cI != 0)
									System.arraycopy(result[a + rI], 0, t[a + rI], 0, result[a + rI].length);
							}

							System.arraycopy(re[a], 0, t[a + rI], cI, re[a].length);
						}

						// Rows of the band that the sub-grid does not reach are copied unchanged.
						for (int i = a + rI; i < rI + co + 1; i++) {
							System.arraycopy(result[i], 0, t[i], 0, result[i].length);
						}

						result = t;
						re = null;
						t = null;
						co += addRow;
					}
				}
			}
			ic = null;
		}

		return result;
	}

	private long booleanValue = 0;
	private boolean cell = false;

	private int add;

	private short[] addChart;

}
