"""Prescriptions of the doctor API (backend.example/doc/...) and the medicine lookup
(www.medlookup.example). Rows live in the store's "prescriptions" key, each with the "doctor_id"
of the doctor in "doctors" whose auth_token wrote it; "medicine" and "lab_test" are kept as the
JSON text the app sends. The lookup answers from the store's "medicines" by part of the name."""
from core import STORE, doctor_by_token, next_id, now, route


FIELDS = ('consultation_id', 'is_drug_allergies', 'drug_allergies', 'diagnosis', 'description',
          'medicine', 'lab_test', 'special_instruction', 'follow_up')


@route('GET', r'/doc/prescriptions')
def prescriptions(req):
    doctor = doctor_by_token(req.auth())
    if doctor is None:
        return {'status': '0', 'message': 'Unauthorised user access.'}
    rows = [p for p in STORE.get('prescriptions', []) if p.get('doctor_id') == doctor['id']]
    return {'status': '1', 'message': 'success', 'data': {'prescription': rows}}


@route('POST', r'/doc/add-edit-prescription')
def add_edit_prescription(req):
    doctor = doctor_by_token(req.auth())
    if doctor is None:
        return {'status': '0', 'message': 'Unauthorised user access.'}
    p = req.params
    if not p.get('diagnosis', '').strip():
        return {'status': '0', 'message': 'Please enter diagnosis'}
    rows = STORE.setdefault('prescriptions', [])
    if p.get('prescription_id'):
        row = next((r for r in rows if r['id'] == p['prescription_id'] and r['doctor_id'] == doctor['id']), None)
        if row is None:
            return {'status': '0', 'message': 'No such prescription'}
        message = 'Prescription updated successfully'
    else:
        row = {'id': next_id(rows, 'id'), 'doctor_id': doctor['id'], 'created_at': now(), **dict.fromkeys(FIELDS, '')}
        rows.append(row)
        message = 'Prescription added successfully'
    row.update({k: p[k] for k in FIELDS if k in p})
    row['updated_at'] = now()
    return {'status': '1', 'message': message}


@route('GET', r'/app/api/doc/medicines')
def medicines(req):
    name = req.query.get('medicine_name', '').strip().lower()
    rows = [m for m in STORE.get('medicines', []) if name and name in m['medicine_name'].lower()]
    return {'status': '1', 'message': 'success', 'data': {'medicines': rows}}
