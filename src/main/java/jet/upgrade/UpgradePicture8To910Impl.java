/*
 * Upgrades a version-8 picture in place in three steps. It sets the link target frame from the
 * pop-up setting, and for linkable pictures of link type 0 or 2 it drops sub-links whose column is
 * not in the universe and rewrites the target list as one string. Last, it joins an embedded
 * image's byte chunks and stores the decoded image in the picture name property.
 */
package jet.upgrade;

import com.mirevo.util.JRLog;

import java.awt.Image;
import java.io.IOException;
import java.util.Vector;

import jet.controls.JetBytes;
import jet.controls.JetEnumeration;
import jet.controls.JetMappingTable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.report.JetLink;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptSubLink;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.util.ImageLoader;

/**
 * Upgrades a picture: sets the link URL target frame, updates the link
 * targets and moves the embedded image into its property.
 */
public class UpgradePicture8To910Impl implements UpgradeRpt {

	@Override
	public JetRptObject upgrade (JetRptObject newObj) {
		JetRptPicture picture = (JetRptPicture) newObj;
		this.setLinkTargetFrame (picture);
		this.updateLinkTargets (picture);
		this.moveEmbedToProperty (picture);
		return picture;
	}

	/**
	 * retrieve link target frame from the PopUpNewWindow property and set it
	 * to the link URL target frame property.
	 * 
	 * */
	private void setLinkTargetFrame (JetRptPicture picture) {
		String webDetailRpt = picture.detailRpt.get ();
		// Runs for a picture that links with type 0, or for one with a non-blank web detail
		// report; detailRpt must not be null.
		if ((picture.isLinkable () && picture.getLinkProperty ().getLinkType () == 0)
				|| webDetailRpt.trim ().length () > 0) {
			JetEnumeration pop = (JetEnumeration) picture
					.getPropertyByName ("PopUpNewWindow");
			int popupIndex = pop.intValue ();
			// Pop-up index 0 maps to frame 4 and index 2 to frame 2; every other index maps to
			// frame 0.
			if (popupIndex == 0) {
				picture.linkURLTargetFrame.set (new Integer (4));
			} else if (popupIndex == 2) {
				picture.linkURLTargetFrame.set (new Integer (2));
			} else {
				picture.linkURLTargetFrame.set (new Integer (0));
			}
		}
	}

	private void updateLinkTargets (JetRptPicture picture) {
		JetLink link = picture.getLinkProperty ();
		if (picture.isLinkable ()
				&& (link.getLinkType () == 2 || link
						.getLinkType () == 0)) {
			// The universe used to check sub-link columns is the one of the enclosing report set,
			// or the current universe when the root is not a report set.
			JetObject root = JetObject.getRoot (picture);
			JetUUniverse universe = null;
			if (root instanceof JetRptReportSet) {
				universe = ((JetRptReportSet) root).getUniverse ();
			} else {
				universe = JetUUniverse.GetCurrentUniverse ();
			}
			// remove the sub links whose column is not found in the universe
			Vector subLinks = link.getLink ().links;
			Vector invalidLinks = new Vector ();
			// The index only moves on when nothing is removed, so the element that shifts into a
			// removed slot is still checked.
			for (int i = 0; i < subLinks.size ();) {
				JetRptSubLink subLink = (JetRptSubLink) subLinks.get (i);
				String subCol = subLink.getSubColumn ();
				if (universe.getAnyResourceByName (subCol) == null) {
					invalidLinks.add (JetLink.getString (subLink));
					subLinks.remove (i);
				} else {
					i++;
				}
			}
			JetMappingTable conditions = (JetMappingTable) picture
					.nameToProperty ("LinkTargetCompCondition");
			// The removed links are kept as strings under the key "0" of the condition table.
			conditions.addMapping (String
					.valueOf (0),
					invalidLinks);

			JetVector targets = (JetVector) picture
					.nameToProperty ("LinkTargetComponent");
			Vector comps = targets.get ();
			StringBuffer compStr = new StringBuffer ();
			//default component is first target
			String defComp = comps.isEmpty () ? "" : (String) comps.get (0);
			compStr.append (defComp);
			for (int ind = 1; ind < comps.size (); ++ind) {
				compStr.append (";").append (comps.get (ind));
			}
			//set internal string with targets separated by ';'
			targets.set (compStr.toString ());
			//notify the property change by viewLogic.setProperty
			ObjectLogicFactory.getViewLogic ().setProperty (picture, targets,
					false);

			//link target default comp instance name
			JetString linkDefaultTarget = (JetString) picture
					.nameToProperty ("LinkDefTargetCompInst");
			linkDefaultTarget.set (defComp);
		}
	}

	/**
	 * move embed image from the JetBytes array into the picture name property
	 */
	private void moveEmbedToProperty (JetRptPicture picture) {
		// Moves nothing unless the picture is marked as embedded.
		if (!picture.bEmbed.booleanValue ()) {
			return;
		}
		JetBytes[] ss = picture.image;
		byte[] total = null;
		byte[] sub;
		int i = ss.length;
		// Walks the chunks from the last one down and stops at the first empty chunk; chunks A, B,
		// C give C+B+A. Each chunk it reads is cleared.
		while (--i >= 0 && (sub = ss[i].get ()).length > 0) {
			//just store a reference
			if (total == null) {
				total = sub;
			} else {
				byte[] tmp = new byte[total.length + sub.length];
				System.arraycopy (total, 0, tmp, 0, total.length);
				System.arraycopy (sub, 0, tmp, total.length, sub.length);
				total = tmp;
			}
			ss[i].set (new byte[0]);
		}
		// Fewer than 8 bytes, or no bytes, count as an incomplete image: the embedded image is set
		// to null and an error is logged.
		if (total != null && total.length >= 8) { //has at least header
			try {
				Object[] iis = ImageLoader.loadImageFromBytes (total);
				picture.pictureName.setEmbedImage ((Image) iis[0]);
				picture.pictureName.setEmbedImageType (picture.embedType = (Integer) iis[1]);
				if (iis[0] == null) {
					JRLog
							.error (3, "MoveEmbedToProperty"
									+ ", Unkown Error on loading,may byte array not complete");
				}
			} catch (IOException ioe) {
				picture.pictureName.setEmbedImage (null);
				JRLog.error (3, "MoveEmbedToProperty"
						+ ", IOException", ioe);
			} catch (Throwable t) {
				picture.pictureName.setEmbedImage (null);
				JRLog.error (3, "MoveEmbedToProperty" + ":",
						t);
			}
		} else {
			JRLog.error (3, "MoveEmbedToProperty"
					+ ", byte array not complete");
			picture.pictureName.setEmbedImage (null);
		}
		// The view property for the picture name is removed in every case once embedding is on.
		ObjectLogicFactory.getViewLogic ().removeViewProperty (picture,
				picture.pictureName);
	}
}
