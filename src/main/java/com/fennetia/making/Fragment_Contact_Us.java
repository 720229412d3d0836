package com.fennetia.making;

import android.app.Fragment;

public class Fragment_Contact_Us extends Fragment {
}
