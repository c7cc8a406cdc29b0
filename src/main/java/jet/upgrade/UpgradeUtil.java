package jet.upgrade;

import jet.ReportEnv;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

public class UpgradeUtil {



  /**
   * A report panel without a parent gets UpgradeReportPanelImpl. A report set of a higher version
   * throws 219001 with the file's version and the running version. The same version returns null,
   * meaning there is nothing to upgrade. A lower version gets UpgradeReportSetImpl. Any other
   * object, including nested panels, gets null.
   */
  protected static final UpgradeRpt getUpgradeRpt(JetRptObject obj) throws JUpgradeNotSupportedException {
    UpgradeRpt utor = null;
    if ( (obj instanceof JetRptReportPanel) && (obj.getParent() == null)) {
      utor = new UpgradeReportPanelImpl();
    }
    else if (obj instanceof JetRptReportSet) {
      int v = UpgradeReportSetImpl.getVersionInfo( (JetRptReportSet) obj);
      if (v == UpgradeReportSetImpl.HIGHER_VERSION) {
        // Builds "major.minor.dot3.build.SPpack"; e.g. 9, 1, 0, 500 and pack 2 give
        // "9.1.0.500.SP2".
        StringBuffer addRargs = new StringBuffer();
        addRargs.append(((JetRptReportSet) obj).major.get()).append('.');
        addRargs.append(((JetRptReportSet) obj).minor.get()).append('.');
        addRargs.append(((JetRptReportSet) obj).dot3.get()).append('.');
        addRargs.append(((JetRptReportSet) obj).BuildNumber.get()).append(".");

        addRargs.append("SP");addRargs.append(((JetRptReportSet) obj).ServicePack.get());
        StringBuffer xjhArgs = new StringBuffer();
        xjhArgs.append(11).append('.');
        xjhArgs.append(0).append('.');
        xjhArgs.append(1).append('.');
        xjhArgs.append(1101).append(".");
        xjhArgs.append("SP");xjhArgs.append(ReportEnv.servicepack);
        throw new JUpgradeNotSupportedException(
            219001,
            new String[] {addRargs.toString(), xjhArgs.toString()}, null);
      } else if (v == UpgradeReportSetImpl.SAME_VERSION) {
        return null;
      } else {
        utor = new UpgradeReportSetImpl();
      }
    }
    return utor;
  }

  /**
   * Same as {@link #upgradeRpt(JetRptObject, jet.universe.JetUUniverse)}
   * without a universe.
   *
   * @param report JetRptObject
   * @return JetRptObject
   * @throws JUpgradeNotSupportedException
   */
  public static final JetRptObject upgradeRpt(JetRptObject report) throws JUpgradeNotSupportedException {
    return upgradeRpt(report, null );
  }


  /**
   * During the report upgrade, if bo un-bundled, an JetUUniverse should be
   * retrieve to search ojbects. You can pass a applicable JetUUniverse
   * for this method, it will consider as current universe. If not, it
   * will search current univesre in static variable.
   *
   * @param report JetRptObject. JetRptReportPanel or JetRptReportSet. Other are not support.
   * @param uni JetUUniverse, specify an applicable universe.
   * @return JetRptObject converted JetRptObject
   * @throws JUpgradeNotSupportedException
   */
  public static final JetRptObject upgradeRpt(JetRptObject report, JetUUniverse uni)
      throws JUpgradeNotSupportedException {
    // With no upgrader, the report is returned unchanged.
    UpgradeRpt upgradeor = getUpgradeRpt(report);
    if (upgradeor == null) {
      return report;
    }
    JetRptObject converted = null;
    if (report instanceof JetRptReportPanel) {
      JetRptReportPanel report_ = (JetRptReportPanel) report;
      // A bundled report uses its bind universe. Otherwise uni is used, then the current universe,
      // and when neither exists 219002 is thrown. The previous universe is restored after the
      // upgrade returns.
      boolean ownUniverse = report_.isBundled();
      JetUUniverse oldUniverse = report_.getDataSource().getUniverse();
      if (ownUniverse == true) {
        report_.getDataSource().setUniverse(report_.getDataSource().
                                            getBindUniverse());
      } else {
        if (uni != null) {
          report_.getDataSource().setUniverse(uni);
        }
        else {
          JetUUniverse uni2 = JetUUniverse.GetCurrentUniverse();
          if (uni2 == null) {
            throw new JUpgradeNotSupportedException(219002);
          }
          report_.getDataSource().setUniverse(uni2);
        }
      }
      converted = upgradeor.upgrade(report);
      report_.getDataSource().setUniverse(oldUniverse);
    } else if (report instanceof JetRptReportSet) {
      // uni is swapped in only for the upgrade call, then the owned universe is put back.
      if (uni != null) {
        JetUUniverse uni_old =  ( (JetRptReportSet) report).getOwnedUniverse();
        ( (JetRptReportSet) report).setUniverse(uni);
        converted = upgradeor.upgrade(report);
        //restore the owned universe
        ( (JetRptReportSet) report).setUniverse(uni_old);
      } else {
        converted = upgradeor.upgrade(report);
      }
    } else {
      converted = upgradeor.upgrade(report);
    }
    return converted;
  }
}
