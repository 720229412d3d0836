package com.fennetia.making;

import android.app.Fragment;

public class Fragment_Notifications extends Fragment {
}
