/*
 * Defines objects that carry a single int version, readable whole or as major and minor parts,
 * together with version constants for two file families. Within each family the values decrease
 * from V11 down to V7, so versions can be compared numerically.
 */
package jet.util;

public interface VersionControlable {
	
	int PJF_V11_VER_NO = 262688;
	int PJF_V10_1_59971_VER_NO = 262675;
	int PJF_V10_1_VER_NO = 262672;
	int PJF_V10_VER_NO = 262656;
	
	int PJF_V9_0_SP1_VER_NO = 262416;
	int PJF_V9_0_VER_NO = 262400;
	
	int PJF_V8_2_UP1_NO = 262177;
	int PJF_V8_2_VER_NO = 262176;
	int PJF_V8_1_VER_NO = 262160;
	int PJF_V8_VER_NO = 256*1024 + 1;
	/**
	 * Has the same value as PJF_V11_VER_NO, just as RSD_VER_NO refers to RSD_V11_VERSION_NO.
	 */
	int PJF_VER_NO = 262688;
	
	int PJF_V7_VER_NO = 128*1024 + 30;

	int RSD_V11_VERSION_NO = 131873;
	
	int RSD_V10_1_VERSION_NO = 131857;
	int RSD_V10_VERSION_NO = 131841;
	
	int RSD_V9_0_SP1_VER_NO = 131600;
	int RSD_V9_VERSION_NO = 131585;
	int RSD_V8_2_VER_NO = 131329;
	int RSD_V8_VER_NO = 256*512 + 1;	
	
	int RSD_V730_VER_NO = 128*512+13;
	int RSD_VER_NO = RSD_V11_VERSION_NO;
	
	public int getMajorVersion();
	
	public int getMinorVersion();
	
	public void setVersion(int ver);
	
	public int getVersion();


}
