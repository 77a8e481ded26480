package com.torleto.pt.base;

/**
 * Option labels of the application forms. The server stores the 1-based position of the chosen
 * label, so the order of each list must not change: code n is shown as datasetX[n - 1].
 */
public class BaseString {

    /** Overtime and business-trip type: 1 ordinary, 2 tied to a project (asks for the project). */
    public static String[] dataset2 = {"日常", "项目"};

    /** Reason for a personnel demand (demandReasons). */
    public static String[] dataset3 = {"扩大编制", "离职补充", "储备人才", "其他"};

    /** Category of the people asked for (personnelCategory). */
    public static String[] dataset4 = {"全职", "兼职", "实习"};

    /**
     * What a reimbursement line is tied to (associatedEvents): 1 nothing (fee type typed in),
     * 2 a project (project and project fee types), 3 daily company costs (company fee types).
     */
    public static String[] dataset5 = {"无关联", "关联项目", "日常费用"};

    /** Invoice type (invoiceType). */
    public static String[] dataset6 = {"增值税普通发票", "增值税专用发票"};

    /**
     * Purchase type: positions 1 and 2 are purchaseType 1 and 2; the third entry is sent as
     * purchaseType 4, a project purchase whose lines each name a project.
     */
    public static String[] dataset7 = {"日常采购", "固定资产采购", "项目采购"};

    /**
     * Payment type (paymentType): 1 other (fee type typed in), 2 a project payment (project and
     * project fee types), 3 daily company payment (company fee types).
     */
    public static String[] dataset8 = {"其他付款", "项目付款", "日常付款"};

    /** Reason for using a seal (sealReason). */
    public static String[] dataset9 = {"合同签订", "证明文件", "对外函件", "其他"};
}
