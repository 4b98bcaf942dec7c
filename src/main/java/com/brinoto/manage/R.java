package com.brinoto.manage;

public final class R {
    public static final class styleable {
        /** Attributes that can be used with a BubbleStyle.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #BubbleStyle_bb_arrowDirection com.brinoto.manage:bb_arrowDirection}</code></td><td></td></tr>
           <tr><td><code>{@link #BubbleStyle_bb_arrowHeight com.brinoto.manage:bb_arrowHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #BubbleStyle_bb_arrowOffset com.brinoto.manage:bb_arrowOffset}</code></td><td></td></tr>
           <tr><td><code>{@link #BubbleStyle_bb_arrowTo com.brinoto.manage:bb_arrowTo}</code></td><td></td></tr>
           <tr><td><code>{@link #BubbleStyle_bb_arrowWidth com.brinoto.manage:bb_arrowWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #BubbleStyle_bb_borderColor com.brinoto.manage:bb_borderColor}</code></td><td></td></tr>
           <tr><td><code>{@link #BubbleStyle_bb_borderWidth com.brinoto.manage:bb_borderWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #BubbleStyle_bb_cornerBottomLeftRadius com.brinoto.manage:bb_cornerBottomLeftRadius}</code></td><td></td></tr>
           <tr><td><code>{@link #BubbleStyle_bb_cornerBottomRightRadius com.brinoto.manage:bb_cornerBottomRightRadius}</code></td><td></td></tr>
           <tr><td><code>{@link #BubbleStyle_bb_cornerRadius com.brinoto.manage:bb_cornerRadius}</code></td><td></td></tr>
           <tr><td><code>{@link #BubbleStyle_bb_cornerTopLeftRadius com.brinoto.manage:bb_cornerTopLeftRadius}</code></td><td></td></tr>
           <tr><td><code>{@link #BubbleStyle_bb_cornerTopRightRadius com.brinoto.manage:bb_cornerTopRightRadius}</code></td><td></td></tr>
           <tr><td><code>{@link #BubbleStyle_bb_fillColor com.brinoto.manage:bb_fillColor}</code></td><td></td></tr>
           <tr><td><code>{@link #BubbleStyle_bb_fillPadding com.brinoto.manage:bb_fillPadding}</code></td><td></td></tr>
           </table>
           @see #BubbleStyle_bb_arrowDirection
           @see #BubbleStyle_bb_arrowHeight
           @see #BubbleStyle_bb_arrowOffset
           @see #BubbleStyle_bb_arrowTo
           @see #BubbleStyle_bb_arrowWidth
           @see #BubbleStyle_bb_borderColor
           @see #BubbleStyle_bb_borderWidth
           @see #BubbleStyle_bb_cornerBottomLeftRadius
           @see #BubbleStyle_bb_cornerBottomRightRadius
           @see #BubbleStyle_bb_cornerRadius
           @see #BubbleStyle_bb_cornerTopLeftRadius
           @see #BubbleStyle_bb_cornerTopRightRadius
           @see #BubbleStyle_bb_fillColor
           @see #BubbleStyle_bb_fillPadding
         */
        public static final int[] BubbleStyle = {
            0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034,
            0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038,
            0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c,
            0x7f01003d, 0x7f01003e
        };
        /**
          <p>This symbol is the offset of where the attributes for this styleable begin.
          @attr name com.brinoto.manage:bb_fillColor
        */
        public static final int BubbleStyle_bb_fillColor = 0;
        /**
          @attr name com.brinoto.manage:bb_fillPadding
        */
        public static final int BubbleStyle_bb_fillPadding = 1;
        /**
          @attr name com.brinoto.manage:bb_arrowTo
        */
        public static final int BubbleStyle_bb_arrowTo = 2;
        /**
          @attr name com.brinoto.manage:bb_arrowDirection
        */
        public static final int BubbleStyle_bb_arrowDirection = 3;
        /**
          @attr name com.brinoto.manage:bb_arrowHeight
        */
        public static final int BubbleStyle_bb_arrowHeight = 4;
        /**
          @attr name com.brinoto.manage:bb_arrowWidth
        */
        public static final int BubbleStyle_bb_arrowWidth = 5;
        /**
          @attr name com.brinoto.manage:bb_arrowOffset
        */
        public static final int BubbleStyle_bb_arrowOffset = 6;
        /**
          @attr name com.brinoto.manage:bb_cornerRadius
        */
        public static final int BubbleStyle_bb_cornerRadius = 7;
        /**
          @attr name com.brinoto.manage:bb_cornerTopLeftRadius
        */
        public static final int BubbleStyle_bb_cornerTopLeftRadius = 8;
        /**
          @attr name com.brinoto.manage:bb_cornerTopRightRadius
        */
        public static final int BubbleStyle_bb_cornerTopRightRadius = 9;
        /**
          @attr name com.brinoto.manage:bb_cornerBottomLeftRadius
        */
        public static final int BubbleStyle_bb_cornerBottomLeftRadius = 10;
        /**
          @attr name com.brinoto.manage:bb_cornerBottomRightRadius
        */
        public static final int BubbleStyle_bb_cornerBottomRightRadius = 11;
        /**
          @attr name com.brinoto.manage:bb_borderWidth
        */
        public static final int BubbleStyle_bb_borderWidth = 12;
        /**
          @attr name com.brinoto.manage:bb_borderColor
        */
        public static final int BubbleStyle_bb_borderColor = 13;
        /** Attributes that can be used with a CircleChar.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CircleChar_backgroud_image com.brinoto.manage:backgroud_image}</code></td><td></td></tr>
           <tr><td><code>{@link #CircleChar_up_image com.brinoto.manage:up_image}</code></td><td></td></tr>
           </table>
           @see #CircleChar_backgroud_image
           @see #CircleChar_up_image
         */
        public static final int[] CircleChar = {
            0x7f010000, 0x7f010001
        };
        /**
          <p>This symbol is the offset of where the attributes for this styleable begin.
          @attr name com.brinoto.manage:backgroud_image
        */
        public static final int CircleChar_backgroud_image = 0;
        /**
          @attr name com.brinoto.manage:up_image
        */
        public static final int CircleChar_up_image = 1;
        /** Attributes that can be used with a PagerSlidingTabStrip.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsDividerColor com.brinoto.manage:pstsDividerColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsDividerPadding com.brinoto.manage:pstsDividerPadding}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsIndicatorColor com.brinoto.manage:pstsIndicatorColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsIndicatorHeight com.brinoto.manage:pstsIndicatorHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsScrollOffset com.brinoto.manage:pstsScrollOffset}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsShouldExpand com.brinoto.manage:pstsShouldExpand}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsTabBackground com.brinoto.manage:pstsTabBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsTabPaddingLeftRight com.brinoto.manage:pstsTabPaddingLeftRight}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsTextAllCaps com.brinoto.manage:pstsTextAllCaps}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsUnderlineColor com.brinoto.manage:pstsUnderlineColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsUnderlineHeight com.brinoto.manage:pstsUnderlineHeight}</code></td><td></td></tr>
           </table>
           @see #PagerSlidingTabStrip_pstsDividerColor
           @see #PagerSlidingTabStrip_pstsDividerPadding
           @see #PagerSlidingTabStrip_pstsIndicatorColor
           @see #PagerSlidingTabStrip_pstsIndicatorHeight
           @see #PagerSlidingTabStrip_pstsScrollOffset
           @see #PagerSlidingTabStrip_pstsShouldExpand
           @see #PagerSlidingTabStrip_pstsTabBackground
           @see #PagerSlidingTabStrip_pstsTabPaddingLeftRight
           @see #PagerSlidingTabStrip_pstsTextAllCaps
           @see #PagerSlidingTabStrip_pstsUnderlineColor
           @see #PagerSlidingTabStrip_pstsUnderlineHeight
         */
        public static final int[] PagerSlidingTabStrip = {
            0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026,
            0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a,
            0x7f01002b, 0x7f01002c, 0x7f01002d
        };
        /**
          <p>This symbol is the offset of where the attributes for this styleable begin.
          @attr name com.brinoto.manage:pstsIndicatorColor
        */
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        /**
          @attr name com.brinoto.manage:pstsUnderlineColor
        */
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        /**
          @attr name com.brinoto.manage:pstsDividerColor
        */
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        /**
          @attr name com.brinoto.manage:pstsIndicatorHeight
        */
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        /**
          @attr name com.brinoto.manage:pstsUnderlineHeight
        */
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
        /**
          @attr name com.brinoto.manage:pstsDividerPadding
        */
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
        /**
          @attr name com.brinoto.manage:pstsTabPaddingLeftRight
        */
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
        /**
          @attr name com.brinoto.manage:pstsScrollOffset
        */
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
        /**
          @attr name com.brinoto.manage:pstsTabBackground
        */
        public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
        /**
          @attr name com.brinoto.manage:pstsShouldExpand
        */
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
        /**
          @attr name com.brinoto.manage:pstsTextAllCaps
        */
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
        /** Attributes that can be used with a PointView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PointView_gap com.brinoto.manage:gap}</code></td><td></td></tr>
           <tr><td><code>{@link #PointView_normal_image com.brinoto.manage:normal_image}</code></td><td></td></tr>
           <tr><td><code>{@link #PointView_select_image com.brinoto.manage:select_image}</code></td><td></td></tr>
           </table>
           @see #PointView_gap
           @see #PointView_normal_image
           @see #PointView_select_image
         */
        public static final int[] PointView = {
            0x7f010002, 0x7f010003, 0x7f010004
        };
        /**
          @attr name com.brinoto.manage:gap
        */
        public static final int PointView_gap = 2;
        /**
          @attr name com.brinoto.manage:normal_image
        */
        public static final int PointView_normal_image = 1;
        /**
          <p>This symbol is the offset of where the attributes for this styleable begin.
          @attr name com.brinoto.manage:select_image
        */
        public static final int PointView_select_image = 0;
        /** Attributes that can be used with a PullScrollView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PullScrollView_header com.brinoto.manage:header}</code></td><td></td></tr>
           <tr><td><code>{@link #PullScrollView_headerHeight com.brinoto.manage:headerHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #PullScrollView_headerVisibleHeight com.brinoto.manage:headerVisibleHeight}</code></td><td></td></tr>
           </table>
           @see #PullScrollView_header
           @see #PullScrollView_headerHeight
           @see #PullScrollView_headerVisibleHeight
         */
        public static final int[] PullScrollView = {
            0x7f01002e, 0x7f01002f, 0x7f010030
        };
        /**
          <p>This symbol is the offset of where the attributes for this styleable begin.
          @attr name com.brinoto.manage:header
        */
        public static final int PullScrollView_header = 0;
        /**
          @attr name com.brinoto.manage:headerHeight
        */
        public static final int PullScrollView_headerHeight = 1;
        /**
          @attr name com.brinoto.manage:headerVisibleHeight
        */
        public static final int PullScrollView_headerVisibleHeight = 2;
        /** Attributes that can be used with a PullToRefresh.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PullToRefresh_ptrAdapterViewBackground com.brinoto.manage:ptrAdapterViewBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrAnimationStyle com.brinoto.manage:ptrAnimationStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrDrawable com.brinoto.manage:ptrDrawable}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrDrawableBottom com.brinoto.manage:ptrDrawableBottom}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrDrawableEnd com.brinoto.manage:ptrDrawableEnd}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrDrawableStart com.brinoto.manage:ptrDrawableStart}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrDrawableTop com.brinoto.manage:ptrDrawableTop}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrHeaderBackground com.brinoto.manage:ptrHeaderBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrHeaderSubTextColor com.brinoto.manage:ptrHeaderSubTextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrHeaderTextAppearance com.brinoto.manage:ptrHeaderTextAppearance}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrHeaderTextColor com.brinoto.manage:ptrHeaderTextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrListViewExtrasEnabled com.brinoto.manage:ptrListViewExtrasEnabled}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrMode com.brinoto.manage:ptrMode}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrOverScroll com.brinoto.manage:ptrOverScroll}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrRefreshableViewBackground com.brinoto.manage:ptrRefreshableViewBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrRotateDrawableWhilePulling com.brinoto.manage:ptrRotateDrawableWhilePulling}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrScrollingWhileRefreshingEnabled com.brinoto.manage:ptrScrollingWhileRefreshingEnabled}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrShowIndicator com.brinoto.manage:ptrShowIndicator}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrSubHeaderTextAppearance com.brinoto.manage:ptrSubHeaderTextAppearance}</code></td><td></td></tr>
           </table>
           @see #PullToRefresh_ptrAdapterViewBackground
           @see #PullToRefresh_ptrAnimationStyle
           @see #PullToRefresh_ptrDrawable
           @see #PullToRefresh_ptrDrawableBottom
           @see #PullToRefresh_ptrDrawableEnd
           @see #PullToRefresh_ptrDrawableStart
           @see #PullToRefresh_ptrDrawableTop
           @see #PullToRefresh_ptrHeaderBackground
           @see #PullToRefresh_ptrHeaderSubTextColor
           @see #PullToRefresh_ptrHeaderTextAppearance
           @see #PullToRefresh_ptrHeaderTextColor
           @see #PullToRefresh_ptrListViewExtrasEnabled
           @see #PullToRefresh_ptrMode
           @see #PullToRefresh_ptrOverScroll
           @see #PullToRefresh_ptrRefreshableViewBackground
           @see #PullToRefresh_ptrRotateDrawableWhilePulling
           @see #PullToRefresh_ptrScrollingWhileRefreshingEnabled
           @see #PullToRefresh_ptrShowIndicator
           @see #PullToRefresh_ptrSubHeaderTextAppearance
         */
        public static final int[] PullToRefresh = {
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
            0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
            0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
            0x7f01001c, 0x7f01001d, 0x7f01001e
        };
        /**
          <p>This symbol is the offset of where the attributes for this styleable begin.
          @attr name com.brinoto.manage:ptrRefreshableViewBackground
        */
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        /**
          @attr name com.brinoto.manage:ptrHeaderBackground
        */
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        /**
          @attr name com.brinoto.manage:ptrHeaderTextColor
        */
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        /**
          @attr name com.brinoto.manage:ptrHeaderSubTextColor
        */
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        /**
          @attr name com.brinoto.manage:ptrMode
        */
        public static final int PullToRefresh_ptrMode = 4;
        /**
          @attr name com.brinoto.manage:ptrShowIndicator
        */
        public static final int PullToRefresh_ptrShowIndicator = 5;
        /**
          @attr name com.brinoto.manage:ptrDrawable
        */
        public static final int PullToRefresh_ptrDrawable = 6;
        /**
          @attr name com.brinoto.manage:ptrDrawableStart
        */
        public static final int PullToRefresh_ptrDrawableStart = 7;
        /**
          @attr name com.brinoto.manage:ptrDrawableEnd
        */
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        /**
          @attr name com.brinoto.manage:ptrOverScroll
        */
        public static final int PullToRefresh_ptrOverScroll = 9;
        /**
          @attr name com.brinoto.manage:ptrHeaderTextAppearance
        */
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        /**
          @attr name com.brinoto.manage:ptrSubHeaderTextAppearance
        */
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        /**
          @attr name com.brinoto.manage:ptrAnimationStyle
        */
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        /**
          @attr name com.brinoto.manage:ptrScrollingWhileRefreshingEnabled
        */
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        /**
          @attr name com.brinoto.manage:ptrListViewExtrasEnabled
        */
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        /**
          @attr name com.brinoto.manage:ptrRotateDrawableWhilePulling
        */
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        /**
          @attr name com.brinoto.manage:ptrAdapterViewBackground
        */
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        /**
          @attr name com.brinoto.manage:ptrDrawableTop
        */
        public static final int PullToRefresh_ptrDrawableTop = 17;
        /**
          @attr name com.brinoto.manage:ptrDrawableBottom
        */
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        /** Attributes that can be used with a PullToZoomView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PullToZoomView_contentView com.brinoto.manage:contentView}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToZoomView_headerView com.brinoto.manage:headerView}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToZoomView_isHeaderParallax com.brinoto.manage:isHeaderParallax}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToZoomView_zoomView com.brinoto.manage:zoomView}</code></td><td></td></tr>
           </table>
           @see #PullToZoomView_contentView
           @see #PullToZoomView_headerView
           @see #PullToZoomView_isHeaderParallax
           @see #PullToZoomView_zoomView
         */
        public static final int[] PullToZoomView = {
            0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022
        };
        /**
          @attr name com.brinoto.manage:contentView
        */
        public static final int PullToZoomView_contentView = 1;
        /**
          <p>This symbol is the offset of where the attributes for this styleable begin.
          @attr name com.brinoto.manage:headerView
        */
        public static final int PullToZoomView_headerView = 0;
        /**
          @attr name com.brinoto.manage:isHeaderParallax
        */
        public static final int PullToZoomView_isHeaderParallax = 3;
        /**
          @attr name com.brinoto.manage:zoomView
        */
        public static final int PullToZoomView_zoomView = 2;
        /** Attributes that can be used with a RecordTextView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #RecordTextView_font_style com.brinoto.manage:font_style}</code></td><td></td></tr>
           </table>
           @see #RecordTextView_font_style
         */
        public static final int[] RecordTextView = {
            0x7f010005
        };
        /**
          <p>This symbol is the offset of where the attributes for this styleable begin.
          @attr name com.brinoto.manage:font_style
        */
        public static final int RecordTextView_font_style = 0;
        /** Attributes that can be used with a ViewPagerIndicator.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ViewPagerIndicator_vpiCirclePageIndicatorStyle com.brinoto.manage:vpiCirclePageIndicatorStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #ViewPagerIndicator_vpiIconPageIndicatorStyle com.brinoto.manage:vpiIconPageIndicatorStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #ViewPagerIndicator_vpiLinePageIndicatorStyle com.brinoto.manage:vpiLinePageIndicatorStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #ViewPagerIndicator_vpiTabPageIndicatorStyle com.brinoto.manage:vpiTabPageIndicatorStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #ViewPagerIndicator_vpiTitlePageIndicatorStyle com.brinoto.manage:vpiTitlePageIndicatorStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #ViewPagerIndicator_vpiUnderlinePageIndicatorStyle com.brinoto.manage:vpiUnderlinePageIndicatorStyle}</code></td><td></td></tr>
           </table>
           @see #ViewPagerIndicator_vpiCirclePageIndicatorStyle
           @see #ViewPagerIndicator_vpiIconPageIndicatorStyle
           @see #ViewPagerIndicator_vpiLinePageIndicatorStyle
           @see #ViewPagerIndicator_vpiTabPageIndicatorStyle
           @see #ViewPagerIndicator_vpiTitlePageIndicatorStyle
           @see #ViewPagerIndicator_vpiUnderlinePageIndicatorStyle
         */
        public static final int[] ViewPagerIndicator = {
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
            0x7f01000a, 0x7f01000b
        };
        /**
          <p>This symbol is the offset of where the attributes for this styleable begin.
          @attr name com.brinoto.manage:vpiCirclePageIndicatorStyle
        */
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        /**
          @attr name com.brinoto.manage:vpiIconPageIndicatorStyle
        */
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        /**
          @attr name com.brinoto.manage:vpiLinePageIndicatorStyle
        */
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        /**
          @attr name com.brinoto.manage:vpiTitlePageIndicatorStyle
        */
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        /**
          @attr name com.brinoto.manage:vpiTabPageIndicatorStyle
        */
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        /**
          @attr name com.brinoto.manage:vpiUnderlinePageIndicatorStyle
        */
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0a0001;
        public static final int AppTheme = 0x7f0a0002;
        public static final int Button_step = 0x7f0a0023;
        public static final int Dialog_Fullscreen = 0x7f0a000a;
        public static final int EditText_blood_pressure_value = 0x7f0a0016;
        public static final int ImageButton_home_actions = 0x7f0a002c;
        public static final int ImageView_action_home_item = 0x7f0a0010;
        public static final int ImageView_home_action_left_icon = 0x7f0a0029;
        public static final int ImageView_home_action_left_name = 0x7f0a002a;
        public static final int ImageView_home_action_right_arrow = 0x7f0a0028;
        public static final int Layout_blood_pressure = 0x7f0a0013;
        public static final int Layout_step_and_time = 0x7f0a001d;
        public static final int LinearLayout_step_info = 0x7f0a0020;
        public static final int MMListCatalog = 0x7f0a0008;
        public static final int MyDialog = 0x7f0a000b;
        public static final int MyDialogStyle = 0x7f0a0000;
        public static final int NewAppTheme = 0x7f0a002e;
        public static final int TextView_Notification_content = 0x7f0a0019;
        public static final int TextView_Notification_title = 0x7f0a0018;
        public static final int TextView_SBP_DBP_value = 0x7f0a0017;
        public static final int TextView_action_home_item = 0x7f0a0011;
        public static final int TextView_blood_pressure_small = 0x7f0a0014;
        public static final int TextView_blood_pressure_value = 0x7f0a0015;
        public static final int TextView_home_action_right = 0x7f0a0027;
        public static final int TextView_home_actions = 0x7f0a002d;
        public static final int TextView_step_and_time_text = 0x7f0a001f;
        public static final int TextView_step_and_time_value = 0x7f0a001e;
        public static final int TextView_step_info_text = 0x7f0a0022;
        public static final int TextView_step_info_value = 0x7f0a0021;
        public static final int TextView_step_time_top = 0x7f0a001a;
        public static final int box_line_horizonal = 0x7f0a0003;
        public static final int box_line_horizonal_c = 0x7f0a000d;
        public static final int box_line_vertical = 0x7f0a0004;
        public static final int checkbox_style_login = 0x7f0a000c;
        public static final int diary_history_day = 0x7f0a0012;
        public static final int layout_action_home_item_in = 0x7f0a000f;
        public static final int layout_action_home_item_outer = 0x7f0a000e;
        public static final int layout_home_action_item1 = 0x7f0a0024;
        public static final int layout_home_action_item2 = 0x7f0a0025;
        public static final int layout_home_action_item3 = 0x7f0a0026;
        public static final int layout_home_actions = 0x7f0a002b;
        public static final int loadingDialogStyle = 0x7f0a0009;
        public static final int my_ProgressBar_Horizontal = 0x7f0a001c;
        public static final int my_ProgressBar_Horizontal_nobg = 0x7f0a001b;
        public static final int style_item_font_16 = 0x7f0a0006;
        public static final int style_item_font_large = 0x7f0a0005;
        public static final int style_popupmenu_leftright = 0x7f0a0007;
    }
}
