package com.fennetia.making;

import android.app.Fragment;

public class Fragment_Edit_Farmer extends Fragment {
}
