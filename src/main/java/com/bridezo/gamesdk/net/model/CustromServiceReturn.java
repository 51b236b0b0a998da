package com.bridezo.gamesdk.net.model;

import com.eltator.gamesdk.net.model.BaseData;

/**
 * Answer of the customer service page (kf.php): ret and the server's msg.
 */
public class CustromServiceReturn extends BaseData {

}
