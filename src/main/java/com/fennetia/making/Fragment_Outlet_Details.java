package com.fennetia.making;

import android.app.Fragment;

public class Fragment_Outlet_Details extends Fragment {
}
