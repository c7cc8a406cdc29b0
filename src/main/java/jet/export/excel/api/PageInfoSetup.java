package jet.export.excel.api;

 /// <summary>
    /// These options specify whether cell comment are printed, and how they are
    /// </summary>
    /// <remarks>
    /// If no cell comments are desired, specify PrintCommentNone. If the cell comments are
    /// desired on the site they are entered (generally at the end of the sheet ), specify PrintCommentEnd; if 
    /// they are desired exactly where they were first entered, specify PrintCommentOriginal
    /// </remarks>
    public interface PageInfoSetup
    {
        /// <summary>
        /// Specifies no cell comments to be printed
        /// </summary>
        byte PRINTCOMMENT_NONE = 0x00;

        /// <summary>
        /// Specifies cell comments to be printed as they appear at the end of the 
        /// sheet
        /// </summary>
        byte PRINTCOMMENT_END  = 0x01;

        /// <summary>
        /// Specifies cell comments to show as they originally appeared
        /// </summary>
        byte PRINTCOMMENT_ORGINAL = 0x02;

        /// <summary>
        /// Print cell errors as they are displayed
        /// </summary>
        byte PRINTERRORDATA_ORGINAL   = 0x00;

        /// <summary>
        /// Print the cell as if it were blank
        /// </summary>
        byte PRINTERRORDATA_BLANK     = 0x01;

        /// <summary>
        /// Print dashes where cells have errors
        /// </summary>
        byte PRINTERRORDATA_DASHES    = 0x02;

        /// <summary>
        /// Print Na where cells have errors
        /// </summary>
        byte PRINTERRORDATA_NA        = 0x03;

        /// <summary>
        /// Specifies the paper size used for printing
        /// </summary>
        void setPaperSize(PaperSize size);

        /// <summary>
        ///   Scaling factor
        /// </summary>
        void setScale( short value );
    
        /// <summary>
        /// First Page Number
        /// </summary>
        void setPageStart( short value );

        /// <summary>
        /// Fit worksheet width to 
        /// </summary>
        void setFitWidth( short value );

        /// <summary>
        /// Fit worksheet height to
        /// </summary>
        void setFitHeight( short value );

        /**
         * A boolean selects between the two page print orders.
         */
        void setPrintOrder( boolean value );

        void setIsNoColor( boolean value );

        void setIsDraftPrint( boolean value );

        /**
         * Expects one of the PRINTCOMMENT_ constants: 0 for none, 1 for the end of the sheet, 2
         * for where the comments appear.
         */
        void setPrintCommentFormat( byte value );

        /**
         * Expects one of the PRINTERRORDATA_ constants, 0 to 3. These share numeric values with
         * the PRINTCOMMENT_ codes, so the two must not be swapped.
         */
        void setPrintErrorFormat( byte value );

        /**
         * Takes the print resolution in dots per inch as a plain int.
         */
        void setPrintDPI( int value );

        /**
         * Header and footer margins are given as short values.
         */
        void setHeaderMargin( short value );

        void setFooterMargin( short value );

        /**
         * Sets the header and footer text that is printed on each page.
         */
        void setPrinterHeader( String value );

        void setPrinterFooter( String value );

        void setIsPrintGridlines( boolean value );
    
        void setIsLandscape( boolean value );

    }
