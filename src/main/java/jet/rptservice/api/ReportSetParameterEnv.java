/*
 * Extends ParameterEnv with separate report and report-set parameter tables and with update calls
 * that return a boolean; one update form takes a new ReportSetParameterEnvInfo.
 */
package jet.rptservice.api;

import java.util.Hashtable;

import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.ReportSetParameterEnvInfo;

public interface ReportSetParameterEnv extends ParameterEnv
{

	public Hashtable getReportParameters() throws JRScheduleException;

	public Hashtable getParameters() throws JRScheduleException;

	public boolean update() throws JRScheduleException;

	public boolean update(ReportSetParameterEnvInfo reportSetParameterEnvInfo) throws JRScheduleException;
}
