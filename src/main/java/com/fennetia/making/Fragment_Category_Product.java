package com.fennetia.making;

import android.app.Fragment;

public class Fragment_Category_Product extends Fragment {
}
