"""Families: each field user's districts ("districts") and family members ("families"). Adding and
editing change a user's members; a member without a report is pending, and an uploaded report is
stored and moves it to the uploaded list with the report's URL."""
import mimetypes, re

from core import STORE, action, next_id, now, save_base64

# request key -> stored key (the stored keys are the ones the list and detail replies carry)
FIELDS = {'nikshayid': 'Niskshay_ID', 'enrollment_id': 'enrollment_id', 'name': 'Name', 'age': 'Age',
          'gender': 'Gender', 'mobile': 'Mobile', 'address': 'Address', 'district': 'district',
          'block': 'block', 'referred_by': 'referred_by', 'private_hospital_name': 'private_hospital_name',
          'private_doctor_name': 'private_doctor_name', 'public_hospital_11': 'public_hospital_11',
          'public_hospital_12': 'public_hospital_12', 'public_hospital_13': 'public_hospital_13',
          'service_status': 'service_status', 'service_type': 'service_type', 'service_date': 'service_date',
          'lat_long': 'lat_long'}
LIST_KEYS = ('rowid', 'Niskshay_ID', 'Name', 'Mobile', 'Address', 'Created_on')


def known_user(user_id):
    return any(u['user_id'] == str(user_id) for u in STORE['users'])


def members(user_id):
    """The user's members, newest first."""
    rows = [f for f in STORE.setdefault('families', []) if f['user_id'] == str(user_id)]
    return sorted(rows, key=lambda f: int(f['rowid']), reverse=True)


def listed(row, **extra):
    return {**{k: row.get(k, '') for k in LIST_KEYS}, **extra}


def refused(p):
    """The reason a record is refused, or None."""
    if not known_user(p.get('user_id', '')):
        return 'Unknown user'
    if not str(p.get('name', '')).strip():
        return 'Name is required'
    if not re.fullmatch(r'\d{10}', str(p.get('mobile', ''))):
        return 'Mobile number must have 10 digits'
    return None


@action('get_district')
def get_district(req):
    user_id = req.params.get('user_id', '')
    return [{'district': d['district']} for d in STORE.get('districts', []) if d['user_id'] == user_id]


@action('add_familymember')
@action('add_family_member')  # the backup form's query-string form of the same add
def add_familymember(req):
    p = req.params
    reason = refused(p)
    if reason:
        return {'response': '0', 'response_text': reason}
    families = STORE.setdefault('families', [])
    row = {'rowid': next_id(families, 'rowid'), 'user_id': str(p['user_id']), 'Created_on': now(), 'report': ''}
    row.update({key: str(p.get(field, '')) for field, key in FIELDS.items()})
    families.append(row)
    return {'response': '1', 'response_text': 'Family member added successfully'}


@action('edit_familymember')
def edit_familymember(req):
    p = req.params
    row = next((f for f in members(p.get('user_id', '')) if f['rowid'] == str(p.get('rowid', ''))), None)
    if row is None:
        return {'response': '0', 'response_text': 'Family member not found'}
    reason = refused(p)
    if reason:
        return {'response': '0', 'response_text': reason}
    row.update({key: str(p.get(field, '')) for field, key in FIELDS.items()})
    return {'response': '1', 'response_text': 'Family member updated successfully'}


@action('get_family_member')
def get_family_member(req):
    p = req.params
    rows = [f for f in members(p.get('user_id', '')) if f['rowid'] == p.get('rowid', '')]
    return {'familymember_list': [{k: v for k, v in f.items() if k != 'user_id'} for f in rows]}


@action('family_list')
def family_list(req):
    # a member stays editable until its report is uploaded
    return {'familymember_list': [listed(f, edit_delete='N' if f['report'] else 'Y')
                                  for f in members(req.params.get('user_id', ''))]}


@action('family_list_pending_report')
def family_list_pending_report(req):
    return {'familymember_list': [listed(f) for f in members(req.params.get('user_id', '')) if not f['report']]}


@action('family_list_uploaded_report')
def family_list_uploaded_report(req):
    return {'familymember_list': [listed(f, report=f['report'])
                                  for f in members(req.params.get('user_id', '')) if f['report']]}


@action('family_upload_report')
def family_upload_report(req):
    p = req.params
    row = next((f for f in STORE.setdefault('families', []) if f['rowid'] == str(p.get('family_member_id', ''))), None)
    if row is None:
        return {'response': '0', 'response_text': 'Family member not found'}
    if not p.get('report_status') or not p.get('report_date') or not p.get('report_file_base64'):
        return {'response': '0', 'response_text': 'Report status, date and file are required'}
    ctype = mimetypes.guess_type(p.get('report_file_name', ''))[0] or (
        'application/pdf' if p.get('report_file_type') == 'pdf' else 'image/jpeg')
    row.update({'report': save_base64(p.get('report_file_name') or 'report', p['report_file_base64'], ctype),
                'report_status': p['report_status'], 'report_date': p['report_date'], 'report_uploaded_on': now()})
    return {'response': '1', 'response_text': 'Report uploaded successfully', 'report': row['report']}
