package com.fennetia.making;

import android.app.Fragment;

public class Fragment_About_US extends Fragment {
}
