package jet.export.excel.api;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public final class PaperSize
    {
        /**
         * Micrometres per inch: sizes are stored in thousandths of a millimetre, so 8.5 in * 25400
         * = 215900, which reads back as 215.9 mm.
         */
        private static final int SCALE_INCH = 25400;
        /**
         * Micrometres per millimetre: 297 mm * 1000 = 297000.
         */
        private static final int SCALE_MM = 1000;
        /**
         * These registries must be declared above the constants below. Static initializers run in
         * textual order, so each constant's constructor needs these lists to exist already, or it
         * throws NullPointerException.
         */
        private static Vector ALL_SIZES = new Vector(100, 10);
        private static List NAMES = new ArrayList();
        private static Vector DIMENSIONS = new Vector();

        /// <summary>
        /// Width in millimeters*1000
        /// </summary>
        private int width;

        /// <summary>
        /// Height in millimeters*1000
        /// </summary>
        private int height;

        /// <summary>
        ///   Index of the paper size
        /// </summary>
        private int index;

        /// <summary>
        /// Name of the paper size
        /// </summary>
        private String name;

        /// <summary>
        ///   Create a new PaperSize
        /// </summary>
        private PaperSize()
        {
        }

        /// <summary>
        ///   Create a new PaperSize
        /// </summary>
        /// <param name="name">Name of the paper size</param>
        /// <param name="index">Index of the paper size</param>
        /// <param name="width">Wdith of the paper</param>
        /// <param name="height">Height of the paper</param>
        /// <param name="scale">Factor for conversion</param>
        private PaperSize(String name, int index, int width, int height, int scale)
        {
            // Here width and scale are both ints, so the product is exact and the 0.5F rounding
            // changes nothing. For example, 210 * 1000 = 210000.
            this.width = (int)((width * scale) + 0.5F);
            this.height = (int)((height * scale) + 0.5F);
            this.index = index;
            this.name = name;

            // Records the stored micrometre values as text, e.g. "210000*297000" for A4.
            DIMENSIONS.add(this.width + "*" + this.height);
            NAMES.add(this.name);
            // Only the two scaling constructors register a size, so only the predefined constants
            // are ever searched. A copy is never searched.
            ALL_SIZES.add(this);
        }

        /// <summary>
        ///   Create a new PaperSize
        /// </summary>
        /// <param name="name">Name of the paper size</param>
        /// <param name="index">Index of the paper size</param>
        /// <param name="width">Wdith of the paper</param>
        /// <param name="height">Height of the paper</param>
        /// <param name="scale">Factor for conversion</param>
        private PaperSize(String name, int index, float width, float height, int scale)
        {
            // Fractional inches are rounded to the nearest micrometre. For example, 7.25 * 25400 =
            // 184150 and 3.875 * 25400 = 98425.
            this.width = (int)((width * scale) + 0.5F);
            this.height = (int)((height * scale) + 0.5F);
            this.index = index;
            this.name = name;

            DIMENSIONS.add(this.width + "*" + this.height);
            NAMES.add(this.name);
            ALL_SIZES.add(this);
        }

        /// <summary>
        /// Create a new PaperSize
        /// </summary>
        /// <param name="name">Name of the paper size</param>
        /// <param name="index">Index of the paper size</param>
        /// <param name="width">Wdith of the paper</param>
        /// <param name="height">Height of the paper</param>
        private PaperSize(String name, int index, int width, int height)
        {
            // Takes values that are already scaled and does not add itself to the registries.
            // copy() uses this so its results never enter the search list.
            this.name = name;
            this.index = index;
            this.width = width;
            this.height = height;
        }

        /// <summary>
        /// US Letter
        /// </summary>
        public static final PaperSize Letter = new PaperSize("US Letter", 1, 8.5F, 11, SCALE_INCH);

        /// <summary>
        /// US Small Letter
        /// </summary>
        public static final PaperSize SmallLetter = new PaperSize("US Small Letter", 2, 8.5F, 11F, SCALE_INCH);

        /// <summary>
        /// Tabloid
        /// </summary>
        public static final PaperSize Tabloid = new PaperSize("Tabloid", 3, 11F, 17F, SCALE_INCH);

        /// <summary>
        /// Ledger
        /// </summary>
        public static final PaperSize Ledger = new PaperSize("Ledger", 4, 17F, 11F, SCALE_INCH);

        /// <summary>
        /// Legal
        /// </summary>
        public static final PaperSize Legal = new PaperSize("Legal", 5, 8.5F, 14F, SCALE_INCH);

        /// <summary>
        /// Statement & Accounts
        /// </summary>
        public static final PaperSize Statement = new PaperSize("Statement", 6, 5.5F, 8.5F , SCALE_INCH);

        /// <summary>
        /// Executive
        /// </summary>
        public static final PaperSize Executive = new PaperSize("Executive", 7, 7.25F, 10.5F , SCALE_INCH);

        /// <summary>
        /// A3
        /// </summary>
        public static final PaperSize A3 = new PaperSize("A3", 8, 297, 420, SCALE_MM);

        /// <summary>
        /// A4
        /// </summary>
        public static final PaperSize A4 = new PaperSize("A4", 9, 210, 297, SCALE_MM);

        /// <summary>
        /// A4 Small
        /// </summary>
        public static final PaperSize A4_Small = new PaperSize("A4 Small", 10, 210, 297, SCALE_MM);

        /// <summary>
        /// A5
        /// </summary>
        public static final PaperSize A5 = new PaperSize("A5", 11, 148, 210, SCALE_MM);

        /// <summary>
        /// B4 (JIS)
        /// </summary>
        public static final PaperSize B4_JIS = new PaperSize("B4 JIS", 12, 257, 364, SCALE_MM);

        /// <summary>
        /// B5 (JIS)
        /// </summary>
        public static final PaperSize B5_JIS = new PaperSize("B5 JIS", 13, 182, 257, SCALE_MM);

        public static final PaperSize Folio = new PaperSize("Folio", 14, 8.5F, 13, SCALE_INCH);

        public static final PaperSize Quarto = new PaperSize("Quarto", 15, 215, 275, SCALE_MM);

        public static final PaperSize Size_10x14 = new PaperSize("10x14", 16, 10F, 14F, SCALE_INCH);

        public static final PaperSize Size_11x17 = new PaperSize("11x17", 17, 11F, 17F, SCALE_INCH);

        public static final PaperSize Note = new PaperSize("Note", 18, 8.5F, 11F, SCALE_INCH);

        public static final PaperSize Envelope9 = new PaperSize("Envelope #9", 19, 3.875F, 8.875F, SCALE_INCH);

        public static final PaperSize Envelope10 = new PaperSize("Envelope #10", 20, 4.125F, 9.5F, SCALE_INCH);

        public static final PaperSize Envelope11 = new PaperSize("Envelope #11", 21, 4.5F, 10.375F, SCALE_INCH);

        /// <summary>
        /// Envelope #12							
        /// </summary>
        public static final PaperSize Envelope12 = new PaperSize("Envelope #12", 22, 4.75F, 11F, SCALE_INCH);

        /// <summary>
        /// Envelope #14							
        /// </summary>
        public static final PaperSize Envelope14 = new PaperSize("Envelope #14", 23, 5F, 11.5F, SCALE_INCH);

        /// <summary>
        /// C Size sheet							
        /// </summary>
        public static final PaperSize C = new PaperSize("C", 24, 17F, 22F, SCALE_INCH);

        /// <summary>
        /// D Size sheet							
        /// </summary>
        public static final PaperSize D = new PaperSize("D", 25, 22F, 34F, SCALE_INCH);

        /// <summary>
        /// E Size sheet							
        /// </summary>
        public static final PaperSize E = new PaperSize("E", 26, 34F, 44F, SCALE_INCH);

        /// <summary>
        /// Envelope DL 110x220mm					
        /// </summary>
        public static final PaperSize Envelope_DL = new PaperSize("Envelope DL", 27, 110, 220, SCALE_MM);

        /// <summary>
        /// Envelope C5 162x229mm					
        /// </summary>
        public static final PaperSize Envelope_C5 = new PaperSize("Envelope C5", 28, 162, 229, SCALE_MM);

        /// <summary>
        /// Envelope C3  324x458mm					
        /// </summary>
        public static final PaperSize Envelope_C3 = new PaperSize("Envelope C3", 29, 324, 458, SCALE_MM);

        /// <summary>
        /// Envelope C4  229x324mm					
        /// </summary>
        public static final PaperSize Envelope_C4 = new PaperSize("Envelope C4", 30, 229, 324, SCALE_MM);

        /// <summary>
        /// Envelope C6  114x162mm					
        /// </summary>
        public static final PaperSize Envelope_C6 = new PaperSize("Envelope C6", 31, 114, 162, SCALE_MM);

        /// <summary>
        /// Envelope C65 114x229mm					
        /// </summary>
        public static final PaperSize Envelope_C65 = new PaperSize("Envelope C65", 32, 114, 229, SCALE_MM);

        /// <summary>
        /// Envelope B4  250x353mm					
        /// </summary>
        public static final PaperSize Envelope_B4 = new PaperSize("Envelope B4", 33, 250, 353, SCALE_MM);

        /// <summary>
        /// Envelope B5  176x250mm					
        /// </summary>
        public static final PaperSize Envelope_B5 = new PaperSize("Envelope B5", 34, 176, 250, SCALE_MM);

        /// <summary>
        /// Envelope B6  125x176mm					
        /// </summary>
        public static final PaperSize Envelope_B6 = new PaperSize("Envelope B6", 35, 125, 176, SCALE_MM);

        /// <summary>
        /// Envelope 110x230mm					
        /// </summary>
        public static final PaperSize Envelope_Italy = new PaperSize("Envelope Italy", 36, 110, 230, SCALE_MM);

        /// <summary>
        /// Envelope Monarch 3.875x7.5in		
        /// </summary>
        public static final PaperSize Envelope_Monarch = new PaperSize("Envelope Monarch", 37, 3.875F, 7.5F, SCALE_INCH);

        /// <summary>
        /// 3 5/8 x 6 1/2 Personal Envelope		
        /// </summary>
        public static final PaperSize Envelope_US = new PaperSize("Personal envelope", 38, 3.625F, 6.5F, SCALE_INCH);

        /// <summary>
        /// US Std Fanfold 14 7/8x 11in			
        /// </summary>
        public static final PaperSize Standard_Fanfold_US = new PaperSize("US Fanfold", 39, 14.875F, 11F, SCALE_INCH);

        /// <summary>
        /// German Std Fanfold 8 1/2x 12in		
        /// </summary>
        public static final PaperSize Standard_Fanfold_German = new PaperSize("German Fanfold", 40, 8.5F, 12F, SCALE_INCH);

        /// <summary>
        /// German Legal Fanfold 8 1/2x 13in
        /// </summary>
        public static final PaperSize Legal_Fanfold_German = new PaperSize("German Legal Fanfold", 41, 8.5F, 13F, SCALE_INCH);

        /// <summary>
        /// B4 (ISO)  250x353								
        /// </summary>
        public static final PaperSize B4_ISO = new PaperSize("B4", 42, 250, 353, SCALE_MM);

        /// <summary>
        /// Japanese Postcard  200x148			
        /// </summary>
        public static final PaperSize Postcard = new PaperSize("Japanese Postcard", 43, 200, 148, SCALE_MM);

        /// <summary>
        /// 9 x 11 in							
        /// </summary>
        public static final PaperSize Size_9x11 = new PaperSize("9x11", 44, 9F, 11F, SCALE_INCH);

        /// <summary>
        /// 10 x 11 in							
        /// </summary>
        public static final PaperSize Size_10x11 = new PaperSize("10x11", 45, 10F, 11F, SCALE_INCH);

        /// <summary>
        /// 15 x 11 in							
        /// </summary>
        public static final PaperSize Size_15x11 = new PaperSize("15x11", 46, 15F, 11F, SCALE_INCH);

        /// <summary>
        /// Envelope Invite 220x220mm					
        /// </summary>
        public static final PaperSize Envelope_Invite = new PaperSize("Envelope Invite", 47, 220, 220, SCALE_MM);

        /// <summary>
        /// Letter Extra 9.275x 12 in			
        /// </summary>
        public static final PaperSize Letter_Extra = new PaperSize("Letter Extra", 50, 9.275F, 12F, SCALE_INCH);

        /// <summary>
        /// Legal Extra  9.275x 15 in			
        /// </summary>
        public static final PaperSize Legal_Extra = new PaperSize("Legal Extra", 51, 9.275F, 15F, SCALE_INCH);

        /// <summary>
        /// Tabloid Extra 11.69x 18 in			
        /// </summary>
        public static final PaperSize Tabloid_Extra = new PaperSize("Tabloid Extra", 52, 11.69F, 18F, SCALE_INCH);

        /// <summary>
        /// A4 Extra  9.27x12.69 in				
        /// </summary>
        public static final PaperSize A4_Extra = new PaperSize("A4 Extra", 53, 9.27F, 12.69F, SCALE_INCH);

        /// <summary>
        /// Letter Transverse (8.275x11in)		
        /// </summary>
        public static final PaperSize Letter_Transverse = new PaperSize("Letter Transverse", 54, 8.275F, 11F, SCALE_INCH);

        /// <summary>
        /// A4 Transverse 210x297mm					
        /// </summary>
        public static final PaperSize A4_Transverse = new PaperSize("A4 Transverse", 55, 210, 297, SCALE_MM);

        /// <summary>
        /// Letter Extra Transverse (9.275x12in)		
        /// </summary>
        public static final PaperSize Letter_Extra_Transverse = new PaperSize("Letter Extra Transverse", 56, 9.275F, 12F, SCALE_INCH);

        /// <summary>
        /// Super A4 227x356mm					
        /// </summary>
        public static final PaperSize SuperA4 = new PaperSize("SuperA4", 57, 227, 356, SCALE_MM);

        /// <summary>
        /// Super B3  305x487mm					
        /// </summary>
        public static final PaperSize SuperB3 = new PaperSize("SuperB3", 58, 305, 487, SCALE_MM);

        /// <summary>
        /// Letter +		(8 1/2x12.69 in)			
        /// </summary>
        public static final PaperSize Letter_Plus = new PaperSize("Letter Plus", 59, 8.5F, 12.69F, SCALE_INCH);

        /// <summary>
        /// A4 + 210x330mm							
        /// </summary>
        public static final PaperSize A4_Plus = new PaperSize("A4 Plus", 60, 210, 330, SCALE_MM);

        /// <summary>
        /// A5  Transverse 148x210										
        /// </summary>
        public static final PaperSize A5_Transverse = new PaperSize("A5 Transverse", 61, 148, 210, SCALE_MM);

        /// <summary>
        /// B5 (JIS) Transverse 182x257					
        /// </summary>
        public static final PaperSize B5_JIS_Transverse = new PaperSize("B5 (JIS) Transverse", 62, 182, 257, SCALE_MM);

        /// <summary>
        /// A3 Extra  322x445mm					
        /// </summary>
        public static final PaperSize A3_Extra = new PaperSize("A3 Extra", 63, 322, 445, SCALE_MM);

        /// <summary>
        /// A5 Extra  174x235mm					
        /// </summary>
        public static final PaperSize A5_Extra = new PaperSize("A5 Extra", 64, 174, 235, SCALE_MM);

        /// <summary>
        /// B5 (ISO) Extra 201x276mm				
        /// </summary>
        public static final PaperSize B5_ISO_Extra = new PaperSize("B5 (ISO) Extra", 65, 201, 276, SCALE_MM);

        /// <summary>
        /// A2  420x594mm							
        /// </summary>
        public static final PaperSize A2 = new PaperSize("A2", 66, 420, 594, SCALE_MM);

        /// <summary>
        /// A3 Transverse  297x420mm				
        /// </summary>
        public static final PaperSize A3_Transverse = new PaperSize("A3 Transverse", 67, 297, 420, SCALE_MM);

        /// <summary>
        /// A3 Extra Transverse 322x445mm			
        /// </summary>
        public static final PaperSize A3_Extra_Transverse = new PaperSize("A3 Extra Transverse", 68, 322, 445, SCALE_MM);

        /// <summary>
        /// Japanese Double Postcard  200x148mm	
        /// </summary>
        public static final PaperSize Postcard_Double = new PaperSize("Japanese Double Postcard", 69, 200, 148, SCALE_MM);

        /// <summary>
        /// A6 105x148 mm		
        /// </summary>
        public static final PaperSize A6 = new PaperSize("A6", 70, 105, 148, SCALE_MM);

        /// <summary>
        /// Japanese Envelope Kaku #2					
        /// </summary>
        public static final PaperSize Envelope_Kaku2 = new PaperSize("Japanese Envelope Kaku #2", 71, 240, 332, SCALE_MM);

        /// <summary>
        /// Japanese Envelope Kaku #3					
        /// </summary>
        public static final PaperSize Envelope_Kaku3 = new PaperSize("Japanese Envelope Kaku #3", 72, 216, 277, SCALE_MM);

        /// <summary>
        /// Japanese Envelope Chou #3					
        /// </summary>
        public static final PaperSize Envelope_Chou3 = new PaperSize("Japanese Envelope Chou #3", 73, 120, 235, SCALE_MM);

        /// <summary>
        /// Japanese Envelope Chou #4					
        /// </summary>
        public static final PaperSize Envelope_Chou4 = new PaperSize("Japanese Envelope Chou #4", 74, 90, 205, SCALE_MM);

        /// <summary>
        /// Letter Rotated								
        /// </summary>
        public static final PaperSize Letter_Rotated = new PaperSize("Letter Rotated", 75, 11F, 8.5F, SCALE_INCH);

        /// <summary>
        /// A3 Rotated  420x297 mm				
        /// </summary>
        public static final PaperSize A3_Rotated = new PaperSize("A3 Rotated", 76, 420, 297, SCALE_MM);

        /// <summary>
        /// A4 Rotated  297x210 mm				
        /// </summary>
        public static final PaperSize A4_Rotated = new PaperSize("A4 Rotated", 77, 297, 210, SCALE_MM);

        /// <summary>
        /// A5 Rotated  210x148 mm				
        /// </summary>
        public static final PaperSize A5_Rotated = new PaperSize("A4 Rotated", 78, 210, 148, SCALE_MM);

        /// <summary>
        /// B4 (JIS) Rotated  364x257 mm		
        /// </summary>
        public static final PaperSize B4_JIS_Rotated = new PaperSize("B4 JIS Rotated", 79, 364, 257, SCALE_MM);

        /// <summary>
        /// B5 (JIS) Rotated  257x182 mm		
        /// </summary>
        public static final PaperSize B5_JIS_Rotated = new PaperSize("B5 JIS Rotated", 80, 257, 182, SCALE_MM);

        /// <summary>
        /// Japanese Postcard Rotated  148x100 mm		
        /// </summary>
        public static final PaperSize Postcard_Rotated = new PaperSize("Japanese Postcard Rotated", 81, 148, 100, SCALE_MM);

        /// <summary>
        /// Double Japanese Postcard Rotated  148x200 mm
        /// </summary>
        public static final PaperSize Postcard_Double_Rotated = new PaperSize("Double Japanese Postcard Rotated", 82, 148, 200, SCALE_MM);

        /// <summary>
        /// A6 Rotated  148x105 mm		
        /// </summary>
        public static final PaperSize A6_Rotated = new PaperSize("A6 Rotated", 83, 148, 105, SCALE_MM);

        /// <summary>
        /// Japanese Envelope Kaku #2 Rotated     
        /// </summary>
        public static final PaperSize Envelope_Kaku2_Rotated = new PaperSize("Japanese Envelope Kaku #2 rotated", 84, 332, 240, SCALE_MM);

        /// <summary>
        /// Japanese Envelope Kaku #3 Rotated     
        /// </summary>
        public static final PaperSize Envelope_Kaku3_Rotated = new PaperSize("Japanese Envelope Kaku #3 rotated", 85, 277, 216, SCALE_MM);

        /// <summary>
        /// Japanese Envelope Chou #3 Rotated     
        /// </summary>
        public static final PaperSize Envelope_Chou3_Rotated = new PaperSize("Japanese Envelope Chou #3 rotated", 86, 235, 120, SCALE_MM);

        /// <summary>
        /// Japanese Envelope Chou #4 Rotated     
        /// </summary>
        public static final PaperSize Envelope_Chou4_Rotated = new PaperSize("Japanese Envelope Chou #4 rotated", 87, 205, 90, SCALE_MM);

        /// <summary>
        /// B6 (JIS)  128x182 mm		
        /// </summary>
        public static final PaperSize B6_JIS = new PaperSize("B6 JIS", 88, 128, 182, SCALE_MM);

        /// <summary>
        /// B6 (JIS) Rotated  182x128 mm		
        /// </summary>
        public static final PaperSize B6_JIS_Rotated = new PaperSize("B6 JIS", 89, 182, 128, SCALE_MM);

        /// <summary>
        /// 12 x 11 in							
        /// </summary>
        public static final PaperSize Size_12x11 = new PaperSize("12x11", 90, 12F, 11F, SCALE_INCH);

        /// <summary>
        /// Japanese Envelope You #4					
        /// </summary>
        public static final PaperSize Envelope_You4 = new PaperSize("Japanese Envelope You #4", 91, 105, 235, SCALE_MM);

        /// <summary>
        /// Japanese Envelope You #4 Rotated     
        /// </summary>
        public static final PaperSize Envelope_You4_Rotated = new PaperSize("Japanese Envelope You #4 Rotated", 92, 235, 105, SCALE_MM);

        /// <summary>
        /// PRC 16K  146x215 mm		
        /// </summary>
        public static final PaperSize PRC_16K = new PaperSize("PRC 16K", 93, 146, 215, SCALE_MM);

        /// <summary>
        /// PRC 32K  97x151 mm		
        /// </summary>
        public static final PaperSize PRC_32K = new PaperSize("PRC 32K", 94, 97, 151, SCALE_MM);

        /// <summary>
        /// PRC 32K(Big)  97x151 mm		
        /// </summary>
        public static final PaperSize PRC_32K_Big = new PaperSize("PRC 32K(Big)", 95, 97, 151, SCALE_MM);

        /// <summary>
        /// PRC Envelope #1  102x165 mm			
        /// </summary>
        public static final PaperSize PRC_Envelope1 = new PaperSize("PRC Envelope #1", 96, 102, 165, SCALE_MM);

        /// <summary>
        /// PRC Envelope #2  102x176 mm			
        /// </summary>
        public static final PaperSize PRC_Envelope2 = new PaperSize("PRC Envelope #2", 97, 102, 176, SCALE_MM);

        /// <summary>
        /// PRC Envelope #3  125x176 mm			
        /// </summary>
        public static final PaperSize PRC_Envelope3 = new PaperSize("PRC Envelope #3", 98, 125, 176, SCALE_MM);

        /// <summary>
        /// PRC Envelope #4  110x208 mm			
        /// </summary>
        public static final PaperSize PRC_Envelope4 = new PaperSize("PRC Envelope #4", 99, 110, 208, SCALE_MM);

        /// <summary>
        /// PRC Envelope #5  110x220 mm			
        /// </summary>
        public static final PaperSize PRC_Envelope5 = new PaperSize("PRC Envelope #5", 100, 110, 220, SCALE_MM);

        /// <summary>
        /// PRC Envelope #6  120x230 mm			
        /// </summary>
        public static final PaperSize PRC_Envelope6 = new PaperSize("PRC Envelope #6", 101, 120, 230, SCALE_MM);

        /// <summary>
        /// PRC Envelope #7  160x230 mm			
        /// </summary>
        public static final PaperSize PRC_Envelope7 = new PaperSize("PRC Envelope #7", 102, 160, 230, SCALE_MM);

        /// <summary>
        /// PRC Envelope #8  120x309 mm			
        /// </summary>
        public static final PaperSize PRC_Envelope8 = new PaperSize("PRC Envelope #8", 103, 120, 309, SCALE_MM);

        /// <summary>
        /// PRC Envelope #9  229x324 mm			
        /// </summary>
        public static final PaperSize PRC_Envelope9 = new PaperSize("PRC Envelope #9", 104, 229, 324, SCALE_MM);

        /// <summary>
        /// PRC Envelope #10  324x458 mm		
        /// </summary>
        public static final PaperSize PRC_Envelope10 = new PaperSize("PRC Envelope #10", 105, 324, 458, SCALE_MM);

        /// <summary>
        /// PRC 16K Rotated												
        /// </summary>
        public static final PaperSize PRC_16K_Rotated = new PaperSize("PRC 16K Rotated", 106, 215, 146, SCALE_MM);

        /// <summary>
        /// PRC 32K Rotated												
        /// </summary>
        public static final PaperSize PRC_32K_Rotated = new PaperSize("PRC 32K Rotated", 107, 151, 97, SCALE_MM);

        /// <summary>
        /// PRC 32K(Big) Rotated										
        /// </summary>
        public static final PaperSize PRC_32K_Big_Rotated = new PaperSize("PRC 32K(Big) Rotated", 108, 151, 97, SCALE_MM);

        /// <summary>
        /// PRC Envelope #1 Rotated  165x102 mm  								
        /// </summary>
        public static final PaperSize PRC_Envelope1_Rotated = new PaperSize("PRC Envelope #1 Rotated", 109, 165, 102, SCALE_MM);

        /// <summary>
        /// PRC Envelope #2 Rotated  176x102 mm  								
        /// </summary>
        public static final PaperSize PRC_Envelope2_Rotated = new PaperSize("PRC Envelope #2 Rotated", 110, 176, 102, SCALE_MM);

        /// <summary>
        /// PRC Envelope #3 Rotated  176x125 mm  								
        /// </summary>
        public static final PaperSize PRC_Envelope3_Rotated = new PaperSize("PRC Envelope #3 Rotated", 111, 176, 125, SCALE_MM);

        /// <summary>
        /// PRC Envelope #4 Rotated  208x110 mm  								
        /// </summary>
        public static final PaperSize PRC_Envelope4_Rotated = new PaperSize("PRC Envelope #4 Rotated", 112, 208, 110, SCALE_MM);

        /// <summary>
        /// PRC Envelope #5 Rotated  220x110 mm  								
        /// </summary>
        public static final PaperSize PRC_Envelope5_Rotated = new PaperSize("PRC Envelope #5 Rotated", 113, 220, 110, SCALE_MM);

        /// <summary>
        /// PRC Envelope #6 Rotated  230x120 mm  								
        /// </summary>
        public static final PaperSize PRC_Envelope6_Rotated = new PaperSize("PRC Envelope #6 Rotated", 114, 230, 120, SCALE_MM);

        /// <summary>
        /// PRC Envelope #7 Rotated  230x160 mm  								
        /// </summary>
        public static final PaperSize PRC_Envelope7_Rotated = new PaperSize("PRC Envelope #7 Rotated", 115, 230, 160, SCALE_MM);

        /// <summary>
        /// PRC Envelope #8 Rotated  309x120 mm  								
        /// </summary>
        public static final PaperSize PRC_Envelope8_Rotated = new PaperSize("PRC Envelope #8 Rotated", 116, 309, 120, SCALE_MM);

        /// <summary>
        /// PRC Envelope #9 Rotated  324x229 mm    								
        /// </summary>
        public static final PaperSize PRC_Envelope9_Rotated = new PaperSize("PRC Envelope #9 Rotated", 117, 324, 229, SCALE_MM);

        /// <summary>
        /// PRC Envelope #10 Rotated  458x324 mm    								
        /// </summary>
        public static final PaperSize PRC_Envelope10_Rotated = new PaperSize("PRC Envelope #10 Rotated", 118, 458, 324, SCALE_MM);

        /**
         * Holds one result per distinct requested width/height pair and is never cleared. It is
         * only read inside getPaperSize, so its place after the constants causes no ordering
         * problem.
         */
        private static Hashtable CACHE = new Hashtable();

        /// <summary>
        /// Search the PaperSize by given width an height in millimeters
        /// </summary>
        /// <param name="width"></param>
        /// <param name="height"></param>
        /// <returns></returns>
        public static synchronized PaperSize getPaperSize(float width, float height)
        {
            // The key is built from the float text, e.g. "210.0*297.0". 297x210 is a different
            // key, even though both may resolve to related sizes.
            String key = width + "*" + height;
            PaperSize ps = ( PaperSize) CACHE.get(key);

            if (ps == null)
            {
                // First searches in the given orientation. Arguments are in millimetres, the same
                // unit toMillimeters() yields.
                Object[] o1 = search(width, height);

                if (((Boolean)o1[0]).booleanValue())
                {
                    ps = (PaperSize)o1[1];
                }
                else
                {
                    // No exact match, so the search is retried with the sides swapped to catch a
                    // landscape request for a portrait size.
                    Object[] o2 = search(height, width); //Compute search by exchange height and width

                    if (((Boolean)o2[0]).booleanValue())
                    {
                        // A swapped match is returned as a copy with the constant's own, unswapped
                        // width and height, so it is never the same object as the registered
                        // constant.
                        ps = ((PaperSize)o2[1]).copy();
                    }
                    else
                    {
                    	
                        PaperSize ps1 = (PaperSize)o1[1];
                        PaperSize ps2 = (PaperSize)o2[1];
   
                        // Both nearest results have identical dimensions, so the unswapped one is
                        // kept and no copy is made.
                        if ((ps1.height == ps2.height) && (ps1.width == ps2.width))
                            ps = ps1;
                        else
                        {
                            // The two squared distances are compared; a tie favours the unswapped
                            // orientation.
                            if (((Double)o1[2]).doubleValue() <= ((Double)o2[2]).doubleValue())
                                ps = ps1;
                            else
                                ps = ps2.copy();
                        }
                    }
                }

                // Misses are cached too, so an approximate answer is also returned for every later
                // identical request.
                CACHE.put(key, ps);
            }

            return ps;
        }

        /// <summary>
        /// Clone the size paper 
        /// </summary>
        /// <returns></returns>
        private PaperSize copy()
        {
            // The result keeps the name, index and dimensions but is a separate object that is
            // never registered.
            return new PaperSize(this.name, this.index, this.width, this.height);
        }

        private float[] toMillimeters()
        {
            return new float[] {toMillimeter(width), toMillimeter(height)};
        }

        private float toMillimeter(int value)
        {
            // Converts micrometres to millimetres, e.g. 215900 becomes 215.9.
            return (float)value/1000;
        }

        // Returns { exact match found, matching or nearest size, squared distance }
        private static synchronized Object[] search(float width, float height)
        {
            // Letter is the fallback. The starting distance is the request's distance from 0x0, so
            // a size replaces Letter only if it lies strictly closer than that. For a 1x1 mm
            // request nothing does, and Letter is returned as a non-exact match.
            PaperSize result = PaperSize.Letter;
            Boolean exactSearch = Boolean.FALSE;
            // Squared distances are used throughout; no square root is needed just to compare
            // them.
            double distance = width * width + height * height;
            float w = width;
            float h = height;
			PaperSize paperSize;
			float[] f;

			// Scans in registration order. Sizes with equal dimensions, such as A4, A4 Small and
			// A4 Transverse, always resolve to the first one registered.
			for(int i = 0 ; i < ALL_SIZES.size(); i++)
            {
 
                paperSize = (PaperSize)(ALL_SIZES.get(i));
                f = paperSize.toMillimeters();

                // Exact float equality after the micrometre-to-millimetre conversion; any tiny
                // difference falls through to the nearest-size path.
                if ((width == f[0]) && (height==f[1]))
                {
                    result = paperSize;
                    exactSearch = Boolean.TRUE;
                    break;
                }

                w = width - f[0];
                h = height - f[1];
        
                double dist = w * w + h * h;                

                // The strict comparison keeps the earlier entry when two candidates are equally
                // near.
                if (dist < distance)
                {
                    distance = dist;
                    result = paperSize;
                }
            }

            // Result layout: [0] exact-match Boolean, [1] the chosen PaperSize, [2] the squared
            // distance as a Double (0 is not recorded for an exact match; the last best distance
            // is returned).
            return new Object[] { exactSearch, result, new Double(distance) };
        }

        public short getIndex()
        {
            // The largest index defined here is 118, so the narrowing cast to short loses nothing.
            return (short) this.index;
        }
    }
